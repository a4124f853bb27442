/*
 * Parses the "c19" reply into two separate lists of BalanceDetailInfo beans.
 * getAccountTotalIncomeList reads the "d1" array into the income fields, and
 * getAccountTotalOutcomeList reads "d2" into the outcome fields. Each method checks the result
 * code and the data object on its own, so either can be called first or alone. Both read the data
 * object that getDataProto caches, and totals are parsed as doubles.
 */
package com.dratezo.cloud;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTreeDetailResp extends BaseResponse {

    private static final String TAG = "GetTreeDetailResp";

    private static final String KEY_INCOME = "d1";
    private static final String KEY_OUTCOME = "d2";
    /**
     * "i1" and "i3" mean the same in both arrays, while "i2" and "i4" swap roles: income total and
     * source versus outcome order id and total.
     */
    private static final String KEY_INCOME_ID = "i1";
    private static final String KEY_OUTCOME_ID = "i1";
    private static final String KEY_INCOME_TOTAL = "i2";
    private static final String KEY_OUTCOME_ORDER_ID= "i2";
    private static final String KEY_INCOME_DATE = "i3";
    private static final String KEY_OUTCOME_DATE = "i3";
    private static final String KEY_INCOME_SOURCE = "i4";
    private static final String KEY_OUTCOME_TOTAL= "i4";
    private JSONObject jsonData;

    public GetTreeDetailResp() {
        super();
    }

    public ArrayList<BalanceDetailInfo> getAccountTotalOutcomeList() {

        // Null on a failed result or missing data; callers must tell this apart from an empty
        // list.
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }

        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }

        // The 5 is only the starting capacity; the list grows to fit every entry.
        ArrayList<BalanceDetailInfo> transList = new ArrayList<BalanceDetailInfo>(5);
        JSONArray transArrays;
        try {
            // A missing "d2" throws and yields an empty list; an empty "d2" yields null.
            transArrays = jsonObj.getJSONArray(KEY_OUTCOME);
            if (transArrays == null) {
                return null;
            }
            if (transArrays.length() == 0) {
                return null;
            }
            for (int i = 0; i < transArrays.length(); i++) {
                JSONObject transObject = transArrays.getJSONObject(i);
                BalanceDetailInfo transInfo = new BalanceDetailInfo();
                if (transObject.has(KEY_OUTCOME_ID)) {
                    transInfo.outcomeId = transObject.getInt(KEY_OUTCOME_ID);
                }
                if (transObject.has(KEY_OUTCOME_TOTAL)) {
                    // The outcome total is read from "i4" with getDouble, so "12.50" becomes 12.5;
                    // a non-numeric value throws and ends the loop.
                    transInfo.outcomeTotal = transObject.getDouble(KEY_OUTCOME_TOTAL);
                }
                if (transObject.has(KEY_OUTCOME_DATE)) {
                    transInfo.outcomeDate = transObject.getString(KEY_OUTCOME_DATE);
                }
                if (transObject.has(KEY_OUTCOME_ORDER_ID)) {
                    transInfo.outcomeOrderId = transObject.getString(KEY_OUTCOME_ORDER_ID);
                }

                MyLog.v(TAG, "id = " + transInfo.outcomeOrderId);

                transList.add(transInfo);
            }
        } catch (JSONException e) {

        }

        // After a JSONException the beans parsed so far are returned, and the exception is not
        // logged.
        return transList;
    }

    public ArrayList<BalanceDetailInfo> getAccountTotalIncomeList() {

        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }

        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }

        ArrayList<BalanceDetailInfo> transList = new ArrayList<BalanceDetailInfo>(5);
        JSONArray transArrays;
        try {
            // Same rules as the outcome list: a missing "d1" gives an empty list, and an empty
            // "d1" gives null.
            transArrays = jsonObj.getJSONArray(KEY_INCOME);
            if (transArrays == null) {
                return null;
            }
            if (transArrays.length() == 0) {
                return null;
            }
            for (int i = 0; i < transArrays.length(); i++) {
                JSONObject transObject = transArrays.getJSONObject(i);
                BalanceDetailInfo transInfo = new BalanceDetailInfo();
                if (transObject.has(KEY_INCOME_ID)) {
                    transInfo.incomeId = transObject.getInt(KEY_INCOME_ID);
                }
                if (transObject.has(KEY_INCOME_TOTAL)) {
                    // The income total sits under "i2", unlike the outcome total, which sits under
                    // "i4".
                    transInfo.incomeTotal = transObject.getDouble(KEY_INCOME_TOTAL);
                }
                if (transObject.has(KEY_INCOME_DATE)) {
                    transInfo.incomeDate = transObject.getString(KEY_INCOME_DATE);
                }
                if (transObject.has(KEY_INCOME_SOURCE)) {
                    transInfo.incomeSource = transObject.getString(KEY_INCOME_SOURCE);
                }

                MyLog.v(TAG, "id = " + transInfo.incomeId);

                transList.add(transInfo);
            }

        } catch (JSONException e) {

        }

        return transList;
    }

    @Override
    public String toString() {
        return "GetTreeDetailResp";
    }

    @Override
    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
