package com.dratezo.db;

import android.content.Context;
import android.util.Log;

import com.dratezo.bean.Search;

import java.util.List;

/**
 * Search数据库操作应用
 */
public class DbSearchUtil {
    private static final String TAG = "测试数据库";

    public static void Save(Context context, Search search) throws Throwable {

        new SQLiteSearchRecord(context).save(search);
        Log.e(TAG, "插入成功");
    }

    public static void Delete(Context context) throws Throwable {

        new SQLiteSearchRecord(context).deleteAll();
        Log.e(TAG, "删除成功");
    }

    public static List<Search> FindAll(Context context) throws Throwable {

        SQLiteSearchRecord sqLiteSearchRecord = new SQLiteSearchRecord(context);
        List<Search> searchList = sqLiteSearchRecord.findAll();
        for (Search search : searchList) {
            Log.e(TAG, search.getTitle());
        }
        return searchList;

    }
}
