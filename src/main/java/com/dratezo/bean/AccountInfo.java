/*
 * Holds one user's account summary: member type, a tip text, tree and account balances and totals,
 * withdrawable cash, flags for a payment password and a linked bank card, and two recommender
 * counts. An instance initializer gives every field a default before any constructor body runs,
 * and toString renders the fields as a JSON object string.
 */
package com.dratezo.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    private static final String TAG = "AccountInfo";


    /**
     * Values for hasBundBankcard: 0 means no card is linked, 1 means one is.
     */
    public static final int TYPE_BANK_BUND_NONE = 0;
    public static final int TYPE_BANK_BUND_YES = 1;

    /**
     * Values for hasPayPwd: 0 means no payment password, 1 means one is set.
     */
    public static final int TYPE_HAS_PAY_PWD_NONE = 0;
    public static final int TYPE_HAS_PAY_PWD_YES = 1;

    public int memberType;
    public String tip;
    public double treeBalance;
    public double treeHisTotal;
    public double accountBalance;
    public double withdrawCash;
    public double accountHisTotal;
    public int hasPayPwd;
    public int hasBundBankcard;
    public int dRecommderCount;
    public int udRecommderCount;

    {
        // memberType starts at 99, a value outside the 0/1 style flags below, and tip starts empty
        // rather than null so it is present in toString.
        this.memberType = 99;
        this.tip = "";
        this.treeBalance = 0;
        this.treeHisTotal = 0;
        this.accountBalance = 0;
        this.withdrawCash = 0;
        this.accountHisTotal = 0;
        this.hasPayPwd = TYPE_HAS_PAY_PWD_NONE;
        this.hasBundBankcard = TYPE_BANK_BUND_NONE;
        this.dRecommderCount = 0;
        this.udRecommderCount = 0;
    }

    /**
     * Builds a JSON object of the fields; a JSONException, which org.json raises for NaN or
     * infinite doubles, is printed and whatever was put so far is returned.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("memberType", memberType);
            json.put("tip", tip);
            json.put("treeBalance", treeBalance);
            json.put("treeHisTotal", treeHisTotal);
            json.put("accountBalance", accountBalance);
            json.put("withdrawCash", withdrawCash);
            json.put("accountHisTotal", accountHisTotal);
            json.put("hasPayPwd", hasPayPwd);
            json.put("hasBundBankcard", hasBundBankcard);
            json.put("dRecommderCount", dRecommderCount);
            json.put("udRecommderCount", udRecommderCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
