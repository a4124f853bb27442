/*
 * Returns the manifest meta-data value under key as text, or "" when the key is absent or the
 * package lookup fails.
 */
package com.dratezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the distribution channel from the manifest meta-data.
 */
public class ChannelUtil {

    public static String getChannel(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf also turns non-string meta-data into text; for example, a numeric
            // value stored as Integer 10 becomes "10".
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.d("ChannelUtil", "getChannel", e);
        }
        return "";
    }
}
