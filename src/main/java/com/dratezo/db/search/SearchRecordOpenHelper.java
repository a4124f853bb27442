package com.dratezo.db.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history database: table search_record (id, title). AUTOINCREMENT gives the
 * sqlite_sequence row that deleteAll resets.
 */
public class SearchRecordOpenHelper extends SQLiteOpenHelper {

    public SearchRecordOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table search_record (id integer primary key autoincrement, title text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
