/*
 * Holds a tree balance and its historical total.
 */
package com.dratezo.bean;

public class TreeBalanceInfo {
    private static final String TAG = "TreeBalanceInfo";

    public double balance;
    public double hisTotal;
}
