/*
 * Static helpers over the search history table, each building a new SQLiteSearchRecord, passing
 * the call through to it and logging at error level. Failures from the store propagate, because
 * every method declares Throwable.
 */
package com.dratezo.db.search;

import android.content.Context;
import android.util.Log;

import com.dratezo.bean.Search;

import java.util.List;

/**
 * 用来操作查询记录表的类，实现对表的增删查功能，并打印日志
 */
public class DbSearchUtil {

    private static final String TAG = "测试数据库";

    /**
     * 插入一条数据
     * @param context 上下文
     * @param search 搜索记录
     */
    public static void Save(Context context, Search search) throws Throwable {
        new SQLiteSearchRecord(context).save(search);
        // Reached only when save returned normally, so the message confirms the insert finished.
        Log.e(TAG, "插入成功");
    }

    /**
     * 删除所有数据
     * @param context 上下文
     */
    public static void Delete(Context context) throws Throwable {
        new SQLiteSearchRecord(context).deleteAll();
        Log.e(TAG, "删除成功");
    }

    /**
     * 查询所有的数据
     * @param context 上下文
     * @return 所有的搜索记录List
     */
    public static List<Search> FindAll(Context context) throws Throwable {
        // Every call builds its own helper, so no database object is shared between these static
        // methods.
        SQLiteSearchRecord sqLiteSearchRecord = new SQLiteSearchRecord(context);
        List<Search> searchList = sqLiteSearchRecord.findAll();
        for (Search s : searchList) {
            // Writes one log line per stored title, in the order the query returned them.
            Log.e(TAG, s.getTitle());
        }
        return searchList;
    }
}
