/*
 * Copies the whole stream into memory in 8 KiB chunks and decodes it as UTF-8; on an IOException
 * it logs and returns "", so callers cannot tell a failure from empty input.
 */
package com.dratezo.util.upversion;

import com.dratezo.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String getMyString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            MyLog.d("FileUtils", "getMyString", e);
            return "";
        }
    }
}
