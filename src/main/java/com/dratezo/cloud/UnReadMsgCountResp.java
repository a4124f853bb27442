package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnReadMsgCountResp extends BaseResponse {
	private static final String TAG = "UnReadMsgCountResp";
	private static final String KEY_COUNT = "d1";
	private JSONObject jsonData;

	public int getCount() {
		int count = 0;
		int result = getResultProto();
		if (result == BaseResponse.RESULT_FAILED) {
			count = 0;
		} else {
			JSONObject json = getDataProto();
			try {
				if (json != null && json.has(KEY_COUNT)) {
					count = json.getInt(KEY_COUNT);
				}
			} catch (JSONException e) {
				MyLog.v(TAG, e.toString());
			}
		}
		return count;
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
