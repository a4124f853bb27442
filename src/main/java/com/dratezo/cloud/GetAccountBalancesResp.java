package com.dratezo.cloud;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the income (d1) and outcome (d2) record arrays. Item keys change meaning between them: i2
 * is the income total but the outcome order id, and i4 is the income source but the outcome total.
 */
public class GetAccountBalancesResp extends BaseResponse {
    private static final String TAG = "GetAccountBalancesResp";

    private static final String KEY_INCOME = "d1";
    private static final String KEY_INCOME_ID = "i1";
    private static final String KEY_INCOME_TOTAL = "i2";
    private static final String KEY_INCOME_DATE = "i3";
    private static final String KEY_INCOME_SOURCE = "i4";
    private static final String KEY_INCOME_D_RECOMMENDER = "i5";

    private static final String KEY_OUTCOME = "d2";
    private static final String KEY_OUTCOME_ID = "i1";
    private static final String KEY_OUTCOME_DATE = "i3";
    private static final String KEY_OUTCOME_ORDER_ID = "i2";
    private static final String KEY_OUTCOME_TOTAL = "i4";

    private JSONObject jsonData;

    /**
     * Returns null on result 201, on no data object, or on an empty d1 array. A missing d1 key or
     * an unreadable item ends parsing in the catch, which returns the records read so far and may
     * be an empty list.
     */
    public ArrayList<BalanceDetailInfo> getAccountTotalIncomeList() {
	int result = getResultProto();
	ArrayList<BalanceDetailInfo> list = null;
	// 201: no data
	if (result == BaseResponse.RESULT_FAILED) {
	    return null;
	}

	JSONObject object = getDataProto();
	if (object == null) {
	    return null;
	}

	list = new ArrayList<BalanceDetailInfo>(5);

	try {
	    JSONArray array = object.getJSONArray(KEY_INCOME);
	    // getJSONArray throws rather than returning null when d1 is absent, so only the empty case
	    // returns here.
	    if (array == null || array.length() == 0) {
		return null;
	    }
	    for (int i = 0; i < array.length(); i++) {
		JSONObject imgObj = array.getJSONObject(i);
		BalanceDetailInfo order = new BalanceDetailInfo();
		// Every item key is optional. An absent key keeps the BalanceDetailInfo default.
		if (imgObj.has(KEY_INCOME_ID))
		    order.incomeId = imgObj.getInt(KEY_INCOME_ID);
		if (imgObj.has(KEY_INCOME_TOTAL))
		    order.incomeTotal = imgObj.getDouble(KEY_INCOME_TOTAL);
		if (imgObj.has(KEY_INCOME_DATE))
		    order.incomeDate = imgObj.getString(KEY_INCOME_DATE);
		if (imgObj.has(KEY_INCOME_SOURCE))
		    order.incomeSource = imgObj.getString(KEY_INCOME_SOURCE);
		if (imgObj.has(KEY_INCOME_D_RECOMMENDER))
		    order.incomeDRecommender = imgObj
			    .getString(KEY_INCOME_D_RECOMMENDER);
		MyLog.v(TAG, "id = " + order.incomeId);
		list.add(order);
	    }
	} catch (JSONException e) {
	}
	return list;
    }

    /**
     * Same rules as the income list, applied to the d2 array.
     */
    public ArrayList<BalanceDetailInfo> getAccountTotalOutcomeList() {
	int result = getResultProto();
	ArrayList<BalanceDetailInfo> list = null;
	// 201: no data
	if (result == BaseResponse.RESULT_FAILED) {
	    return null;
	}

	JSONObject object = getDataProto();
	if (object == null) {
	    return null;
	}

	list = new ArrayList<BalanceDetailInfo>(5);

	try {
	    JSONArray array = object.getJSONArray(KEY_OUTCOME);
	    if (array == null || array.length() == 0) {
		return null;
	    }
	    for (int i = 0; i < array.length(); i++) {
		JSONObject imgObj = array.getJSONObject(i);
		BalanceDetailInfo order = new BalanceDetailInfo();
		// Outcome totals come from i4 and order ids from i2.
		if (imgObj.has(KEY_OUTCOME_ID))
		    order.outcomeId = imgObj.getInt(KEY_OUTCOME_ID);
		if (imgObj.has(KEY_OUTCOME_TOTAL))
		    order.outcomeTotal = imgObj.getDouble(KEY_OUTCOME_TOTAL);
		if (imgObj.has(KEY_OUTCOME_DATE))
		    order.outcomeDate = imgObj.getString(KEY_OUTCOME_DATE);
		if (imgObj.has(KEY_OUTCOME_ORDER_ID))
		    order.outcomeOrderId = imgObj.getString(KEY_OUTCOME_ORDER_ID);
		MyLog.v(TAG, "id = " + order.outcomeOrderId);
		list.add(order);
	    }
	} catch (JSONException e) {
	}
	return list;
    }

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// Caches the first non-null data object, so both list getters parse the same object.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
