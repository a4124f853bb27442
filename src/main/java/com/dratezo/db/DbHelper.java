package com.dratezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
* Pthui数据库
*/
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_dratezo";
    private static final int DB_VER = 1;

    private static DbHelper sInstance;
    private static Context mContext;

    public static synchronized DbHelper getInstance(Context cxt) {
        if (sInstance == null) {
            mContext = cxt;
            sInstance = new DbHelper(cxt);
        }
        return sInstance;
    }

    private DbHelper(Context cxt) {
        super(cxt, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMsgTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
        }
    }

    private void createMsgTable(SQLiteDatabase db) {
    }

    public static void delOldItems(Context cxt, int days) {

    }

    public static void saveToFile(Context cxt) {

    }

    public static void restoreFromFile(Context cxt) {

    }
}
