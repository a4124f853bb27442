/*
 * Stores, clears and lists search history in the search_record table of search.db. Each method
 * opens the database through the helper, runs its SQL and then closes the database, so nothing
 * stays open between calls.
 */
package com.dratezo.db.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratezo.bean.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录表的数据库操作类，实现对表的增、删、查操作
 */
public class SQLiteSearchRecord {

    /**
     * 搜索记录表帮助类
     */
    private SearchRecordOpenHelper dbOpenHelper;

    /**
     * 搜索记录表操作类构造器
     * @param context 上下文
     */
    public SQLiteSearchRecord(Context context) {
        // Version 1 is passed to the helper. Creating or upgrading the table schema is left to
        // SearchRecordOpenHelper.
        dbOpenHelper = new SearchRecordOpenHelper(context, "search.db", null, 1);
    }

    /**
     * 插入搜索记录项
     * @param search 搜索记录
     */
    public void save(Search search) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The title is bound through the ? placeholder instead of being joined into the SQL text,
        // so quotes in a title do not break the statement.
        db.execSQL("insert into search_record (title) " +
                        "values(?)",
                new Object[]{
                        search.getTitle()
                });
        db.close();
    }

    /**
     * 删除所有记录项，并重置自增序号
     */
    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from search_record");
        // Setting seq to 0 in sqlite_sequence makes the next AUTOINCREMENT id start again at 1. If
        // there is no row named search_record, this update changes nothing.
        db.execSQL("update sqlite_sequence SET seq = 0 where name = 'search_record'");
        db.close();
    }

    /**
     * 获取所有的搜索记录
     * @return 所有的搜索记录List
     */
    public List<Search> findAll() {
        List<Search> result = new ArrayList<Search>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // There is no ORDER BY, so SQLite decides the row order. Only the title column is read
        // from each row.
        Cursor cursor = db.rawQuery("select * from search_record ", null);
        // On an empty table, moveToNext returns false right away and an empty list is returned.
        while(cursor.moveToNext()){
            Search search = new Search();
            search.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.add(search);
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return result;
    }
}
