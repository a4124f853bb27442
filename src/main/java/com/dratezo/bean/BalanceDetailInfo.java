/*
 * Describes one balance entry carrying both income fields and outcome fields. Entries order by
 * incomeDate, and toString lists every field for logging.
 */
package com.dratezo.bean;

public class BalanceDetailInfo implements Comparable<BalanceDetailInfo>{
    private static final String TAG = "BalanceDetailInfo";


    public int incomeId;
    public double incomeTotal;
    public String incomeDate;
    public String incomeSource;
    public String incomeDRecommender;
    public int outcomeId;
    public String outcomeOrderId;
    public String outcomeDate;
    public double outcomeTotal;

    /**
     * Compares incomeDate as plain strings, so sorting is chronological only when all dates share
     * one fixed-width format; a null incomeDate on either side throws NullPointerException.
     */
    @Override
    public int compareTo(BalanceDetailInfo another) {
        return incomeDate.compareTo(another.incomeDate);
    }

    @Override
    public String toString() {
        return "BalanceDetailInfo{" +
                "incomeId=" + incomeId +
                ", incomeTotal=" + incomeTotal +
                ", incomeDate='" + incomeDate + '\'' +
                ", incomeSource='" + incomeSource + '\'' +
                ", incomeDRecommender='" + incomeDRecommender + '\'' +
                ", outcomeId=" + outcomeId +
                ", outcomeOrderId='" + outcomeOrderId + '\'' +
                ", outcomeDate='" + outcomeDate + '\'' +
                ", outcomeTotal=" + outcomeTotal +
                '}';
    }
}
