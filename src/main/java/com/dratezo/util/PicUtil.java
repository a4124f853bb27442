package com.dratezo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtil {
    private static final String TAG = "PicUtil";

    /**
     * Saves the bitmap as a JPEG in Settings' cache path. Returns the file name, or null on
     * failure.
     */
    public static String storeRawAvatar(Bitmap bitmap) {
        String name = "avatar_" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(new File(Settings.getInstance().getCachePath(), name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return name;
        } catch (IOException e) {
            MyLog.d(TAG, "storeRawAvatar", e);
            return null;
        }
    }
}
