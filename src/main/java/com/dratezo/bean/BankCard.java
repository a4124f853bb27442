/*
 * Describes a linked bank card with bank details, holder, account number and a default flag. Cards
 * sort by that flag.
 */
package com.dratezo.bean;

public class BankCard implements Comparable<BankCard>{
    private static final String TAG = "BankCard";


    public static final int TYPE_DEFAULT_NO = 0;
    public static final int TYPE_DEFAULT_YES = 1;

    public int id;
    public String logo;
    public String bankId;
    public String bankName;
    public String name;
    public String account;
    public String date;
    public int isDefault;
    public String bankNameBranches;

    /**
     * Ascending order puts cards with isDefault 0 before those with 1; for example 0 - 1 = -1
     * places a non-default card ahead of the default one.
     */
    @Override
    public int compareTo(BankCard another) {
        return isDefault - another.isDefault;
    }

}
