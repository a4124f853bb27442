/*
 * Describes one recommender with type, user id and account, month, season and year totals, and the
 * list of BalanceDetailInfo entries behind them.
 */
package com.dratezo.bean;

import java.util.List;

public class RecommenderDetail {
    private static final String TAG = "RecommenderDetail";

    public static String RecommenderDetail_TAG = "RecommenderDetail";

    public int type;
    public int uid;
    public String account;

    public double monthTotal;
    public double seasonTotal;
    public double yearTotal;

    /**
     * Not initialized here, so it stays null until assigned; BalanceDetailInfo entries can be
     * ordered with Collections.sort by incomeDate.
     */
    public List<BalanceDetailInfo> list;
}
