/*
 * Describes one card holder's type, user id and account, month, season and year totals, and the
 * TreeCardDetailList entries behind them.
 */
package com.dratezo.bean;

import java.util.List;

public class TreeCardDetail {
    private static final String TAG = "TreeCardDetail";

    public static String TreeCardDetail_TAG = "TreeCardDetail";

    public int type;
    public int uid;
    public String account;

    public double monthTotal;
    public double seasonTotal;
    public double yearTotal;

    /**
     * Null until assigned; entries can be sorted by incomeDate through
     * TreeCardDetailList.compareTo.
     */
    public List<TreeCardDetailList> list;
}
