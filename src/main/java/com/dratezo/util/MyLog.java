package com.dratezo.util;

import android.util.Log;

import com.dratezo.config.Const;

/**
 * Log wrapper: writes only when Const.LOG is set. A null message is logged as "null".
 */
public class MyLog {

    public static void v(String tag, String msg) {
        if (Const.LOG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Const.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Const.LOG) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (Const.LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
