/*
 * Parses the balance reply into BalanceDetailInfo lists: income records come from array d1 and
 * outcome records from array d2. Both list methods check the result code, then read the data
 * object that getDataProto caches, and map each array element onto a new record.
 */
package com.dratezo.cloud;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountBalancesResp extends BaseResponse {
    private static final String TAG = "GetAccountBalancesResp";

    private static final String KEY_INCOME = "d1";
    private static final String KEY_INCOME_ID = "i1";
    private static final String KEY_INCOME_TOTAL = "i2";
    private static final String KEY_INCOME_DATE = "i3";
    private static final String KEY_INCOME_SOURCE = "i4";
    private static final String KEY_INCOME_D_RECOMMENDER = "i5";

    private static final String KEY_OUTCOME = "d2";
    /**
     * The outcome records reuse i1 and i3 for id and date but swap i2 and i4: here i2 is the order
     * id and i4 the total, while income uses i2 for the total.
     */
    private static final String KEY_OUTCOME_ID = "i1";
    private static final String KEY_OUTCOME_DATE = "i3";
    private static final String KEY_OUTCOME_ORDER_ID = "i2";
    private static final String KEY_OUTCOME_TOTAL = "i4";

    private JSONObject jsonData;

    /**
     * This method returns null when the result is RESULT_FAILED, when there is no data object, or
     * when the d1 array is empty. Otherwise it returns one record per array element.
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

	// The list is made before the try, so a JSONException returns the records parsed so far. If d1
	// is missing or is not an array, it returns an empty list.
	list = new ArrayList<BalanceDetailInfo>(5);

	try {
	    JSONArray array = object.getJSONArray(KEY_INCOME);
	    if (array == null || array.length() == 0) {
		return null;
	    }
	    for (int i = 0; i < array.length(); i++) {
		JSONObject recordObj = array.getJSONObject(i);
		BalanceDetailInfo record = new BalanceDetailInfo();
		// Each key is read only if present, so a missing one keeps BalanceDetailInfo's default.
		// Element {"i1":7,"i2":12.5} gives incomeId 7 and incomeTotal 12.5, with date, source and
		// recommender unset.
		if (recordObj.has(KEY_INCOME_ID))
		    record.incomeId = recordObj.getInt(KEY_INCOME_ID);
		if (recordObj.has(KEY_INCOME_TOTAL))
		    record.incomeTotal = recordObj.getDouble(KEY_INCOME_TOTAL);
		if (recordObj.has(KEY_INCOME_DATE))
		    record.incomeDate = recordObj.getString(KEY_INCOME_DATE);
		if (recordObj.has(KEY_INCOME_SOURCE))
		    record.incomeSource = recordObj.getString(KEY_INCOME_SOURCE);
		if (recordObj.has(KEY_INCOME_D_RECOMMENDER))
		    record.incomeDRecommender = recordObj
			    .getString(KEY_INCOME_D_RECOMMENDER);
		// The log line prints the income id of each record, for example "id = 7".
		MyLog.v(TAG, "id = " + record.incomeId);
		list.add(record);
	    }
	} catch (JSONException e) {
	}
	return list;
    }

    /**
     * This method mirrors the income parser but reads array d2 and the outcome fields. It has the
     * same null, empty and partial-list rules.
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
		JSONObject recordObj = array.getJSONObject(i);
		BalanceDetailInfo record = new BalanceDetailInfo();
		// Element {"i1":3,"i4":8.0,"i2":"A1"} gives outcomeId 3, outcomeTotal 8.0 and
		// outcomeOrderId "A1". Any key that is absent is skipped.
		if (recordObj.has(KEY_OUTCOME_ID))
		    record.outcomeId = recordObj.getInt(KEY_OUTCOME_ID);
		if (recordObj.has(KEY_OUTCOME_TOTAL))
		    record.outcomeTotal = recordObj.getDouble(KEY_OUTCOME_TOTAL);
		if (recordObj.has(KEY_OUTCOME_DATE))
		    record.outcomeDate = recordObj.getString(KEY_OUTCOME_DATE);
		if (recordObj.has(KEY_OUTCOME_ORDER_ID))
		    record.outcomeOrderId = recordObj.getString(KEY_OUTCOME_ORDER_ID);
		// Unlike the income parser, this log line prints the order id, not the record id.
		MyLog.v(TAG, "id = " + record.outcomeOrderId);
		list.add(record);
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
	// The cached object is shared by both list methods, so the base class is asked only until it
	// returns a non-null value.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
