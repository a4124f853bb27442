/*
 * Describes a user message and the integer codes for its read flag, deletion status and notice
 * type. New messages start unread, with delStatus 1.
 */
package com.dratezo.bean;

public class Msg {
    private static final String TAG = "Msg";

    public static final int TYPE_READ = 1;
    public static final int TYPE_UN_READ = 0;

    public static final int TYPE_DEL_STATUS = 1;

    public static final int TYPE_NOTICE_CERTIFICATION = 1;
    public static final int TYPE_NOTICE_ACCOUNT = 2;
    public static final int TYPE_NOTICE_PAY = 3;
    /**
     * Shares the value 3 with TYPE_NOTICE_PAY, so comparing type against either constant matches
     * the same messages.
     */
    public static final int TYPE_HAS_PAY_PWD_YES = 3;
    public static final int TYPE_NOTICE_MAINTENANCE = 4;

    public int id;
    public int type;
    public String title;
    public String content;
    public String date;
    /**
     * Defaults to 0, TYPE_UN_READ, until the field is set.
     */
    public int read = TYPE_UN_READ;
    public int delStatus = TYPE_DEL_STATUS;
}
