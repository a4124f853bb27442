/*
 * Reads one string from the reply. It checks the result code first, then the cached data object,
 * then key d2.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAlipayOrdreResp extends BaseResponse {
    private static final String TAG = "GetAlipayOrdreResp";

    private static final String KEY_ORDER = "d2";
    private static final String KEY_ID = "d1";
    private JSONObject jsonData;

    /**
     * This method returns null when the result is RESULT_FAILED, when there is no data object, or
     * when d2 is absent. Otherwise it returns the string value of d2.
     */
    public String getOrderId() {
	String orderId = null;
	int result = getResultProto();
	// 201: no data
	if (result == BaseResponse.RESULT_FAILED) {
	    return orderId;
	}

	JSONObject object = getDataProto();
	if (object == null) {
	    return orderId;
	}
	try {
	    if (object.has(KEY_ORDER)) {
		// A JSONException here is logged and swallowed, so the caller sees null, the same as when
		// the key is missing.
		orderId = object.getString(KEY_ORDER);
	    }
	} catch (JSONException e) {
	    MyLog.v(TAG, e.toString());
	}
	return orderId;

    }

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// The data object is fetched once and kept while it is non-null.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }

}
