/*
 * Pulls an order id string from the charge reply: getOrderId reads d1 from the data object that
 * getDataProto caches once non-null.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeChargeResp extends BaseResponse{


	private static final String TAG = "TreeChargeResp";
	private static final String KEY_ID = "d1";
	private JSONObject jsonData;

	public String getOrderId(){
		// Stays null on RESULT_FAILED, with no data, without d1, or after a JSONException that is
		// only logged.
		String id = null;
		if(getResultProto() != BaseResponse.RESULT_FAILED){
			JSONObject jsonData = getDataProto();
			if(jsonData != null){
				try{
					if(jsonData.has(KEY_ID)){
						id = jsonData.getString(KEY_ID);
					}
				}catch(JSONException e){
					MyLog.v(TAG, e.toString());
				}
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
		if(jsonData == null){
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
