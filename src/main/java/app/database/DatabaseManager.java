/*
 * Shares one SQLite connection across the process by reference counting. getInstance lazily
 * creates the singleton and its helper, each open call increments a counter and only the first one
 * opens the database, and close decrements it so the database closes when the count returns to
 * zero.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    /**
     * Count of callers currently holding the database, shared by both open methods and close.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    private static SQLiteOpenHelper dbHelper;
    private static DatabaseManager instance;
    private AtomicInteger closeCount = new AtomicInteger();

    private static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = OpenHelperFactory.createHelper(context);
        }
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        // Checked again inside init; both methods are synchronized on the class, so only one
        // instance and helper are created.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        // Only the 0→1 step opens the database; a second caller sees 2 and gets the already-open
        // object, whichever open method created it.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }


    // Closes the shared database once the last user has released it.
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }

        if (closeCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
