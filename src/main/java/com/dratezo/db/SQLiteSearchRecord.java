package com.dratezo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratezo.bean.Search;
import com.dratezo.db.search.SearchRecordOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search数据库管理
 */
public class SQLiteSearchRecord {
    private SearchRecordOpenHelper dbOpenHelper;

    public SQLiteSearchRecord(Context context) {
        dbOpenHelper = new SearchRecordOpenHelper(context, "pth.db", null, 1);
    }

    /**
     * 保存到数据库
     */
    public void save(Search search) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into search_record (title) values(?)",
                new Object[]{search.getTitle()});
        db.close();
    }

    /**
     * 清空列表
     */
    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from search_record");
        db.execSQL("update sqlite_sequence SET seq = 0 where name = 'search_record'");
        db.close();
    }

    /**
     * 获取数据库所有数据
     *
     * @return 集合
     */
    public List<Search> findAll() {
        List<Search> lists=new ArrayList<Search>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from search_record ", null);
        while (cursor.moveToNext()) {
            Search search = new Search();
            search.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            lists.add(search);
        }
        cursor.close();
        db.close();
        return  lists;
    }
}
