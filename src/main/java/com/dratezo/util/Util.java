package com.dratezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /** Today as "yyyyMMdd". */
    public static String getCurrenTimeStringYYYYMMDD() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Calendar days from date to now. The server sends dates as "yyyy-MM-dd HH:mm:ss"; only the
     * "yyyy-MM-dd" part is read, so a bare date works too. An unreadable date gives Long.MAX_VALUE.
     */
    public static long getDaysBetween(String date, long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            long day = format.parse(date).getTime();
            long today = format.parse(format.format(new Date(now))).getTime();
            return Math.round((today - day) / (24 * 60 * 60 * 1000.0));
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
