/*
 * Reads an optional tip string: getTip returns d1 from the cached data object, or null on
 * RESULT_FAILED, missing data or a missing key.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMyInfoResp extends BaseResponse{
	
	private static final String TAG = "SetMyInfoResp";
	private static final String KEY_TIP = "d1";
	private JSONObject jsonData;
	
	public String getTip(){
		String tip = null;
		if(getResultProto() == BaseResponse.RESULT_FAILED){
			tip = null;
		}else{
			JSONObject jsonData = getDataProto();
			if(jsonData != null){
				try{
					if(jsonData.has(KEY_TIP)){
						// If reading d1 throws JSONException, it is only logged and tip stays
						// null.
						tip = jsonData.getString(KEY_TIP);
					}
				}catch(JSONException e){
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return tip;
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
