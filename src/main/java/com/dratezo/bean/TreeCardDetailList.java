/*
 * Describes one income entry with id, amount text, date, source and type. Entries order by
 * incomeDate, and toString prints them for logging.
 */
package com.dratezo.bean;

public class TreeCardDetailList implements Comparable<TreeCardDetailList>{
    private static final String TAG = "TreeCardDetailList";

    public int incomeId;
    /**
     * Held as a String, unlike the double incomeTotal in BalanceDetailInfo, so sums need parsing.
     */
    public String incomeTotal;
    public String incomeDate;
    public String incomeSource;
    public int type;

    /**
     * Plain string comparison of incomeDate: chronological only when the dates share one
     * fixed-width format, and a null date throws NullPointerException.
     */
    @Override
    public int compareTo(TreeCardDetailList another) {
        return incomeDate.compareTo(another.incomeDate);
    }

    @Override
    public String toString() {
        return "TreeCardDetailList{" +
                "incomeId=" + incomeId +
                ", incomeTotal='" + incomeTotal + '\'' +
                ", incomeDate='" + incomeDate + '\'' +
                ", incomeSource='" + incomeSource + '\'' +
                ", type=" + type +
                '}';
    }
}
