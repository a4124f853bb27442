/*
 * Reads the id from the c11 reply: getId returns null on result 201 or when d1 is absent, and
 * otherwise the d1 value as text, so a number 15 comes back as "15".
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BundBankCardResp extends BaseResponse {

	private static final String KEY_ID = "d1";
	private static final String TAG = "BundBankCardResp";
	private JSONObject jsonData;

	public String getId() {
		String id = null;
		if (getResultProto() == BaseResponse.RESULT_FAILED) {

		} else {
			JSONObject jsonRoot = getDataProto();
			try {
				if (jsonRoot != null && jsonRoot.has(KEY_ID)) {
					id = jsonRoot.getString(KEY_ID);
				}
			} catch (JSONException e) {
				MyLog.v(TAG, e.toString());
			}
		}
		return id;
	}


	
	@Override
	public String toString() {
		return TAG;
	}

	@Override
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}



}
