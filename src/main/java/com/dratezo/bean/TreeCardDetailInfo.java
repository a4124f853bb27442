/*
 * A plain holder for one income entry and one outcome entry in a single record, sorted by
 * comparing the incomeDate strings.
 */
package com.dratezo.bean;

/**
 * 明细数据，包括收入和支出信息，按收入日期排序
 */
public class TreeCardDetailInfo implements Comparable<TreeCardDetailInfo> {

    private static final String TAG = "TreeCardDetailInfo";

    /**
     * 收入ID号
     */
    public int incomeId;
    /**
     * 收入日期
     */
    public String incomeDate;
    /**
     * 此次总收入
     */
    public double incomeTotal;
    /**
     * 收入来源
     */
    public String incomeSource;


    /**
     * 支出日期
     */
    public String outcomeDate;

    /**
     * 支出ID号
     */
    public int outcomeId;
    /**
     * 支出金额
     */
    public double outcomeTotal;
    /**
     * 支出订单号
     */
    public String outcomeOrderId;

    @Override
    public int compareTo(TreeCardDetailInfo another) {
        // This is a plain String comparison, so records sort by date only if every incomeDate uses
        // the same fixed-width format. A null incomeDate on either side throws
        // NullPointerException.
        return this.incomeDate.compareTo(another.incomeDate);
    }
}
