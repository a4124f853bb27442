package com.dratezo.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /** Size in bytes of a file, or of everything under a directory. */
    public static long getFileLen(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long len = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                len += getFileLen(child);
            }
        }
        return len;
    }

    /** Human readable size: KB below one MB, then MB, then GB. */
    public static String size(long bytes) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }
}
