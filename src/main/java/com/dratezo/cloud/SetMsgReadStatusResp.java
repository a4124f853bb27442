/*
 * Reply holder only; getDataProto fetches the base data object and, once it is non-null, keeps it
 * for every later call.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class SetMsgReadStatusResp extends BaseResponse{

	private static final String TAG = "SetMsgReadStatusResp";
	private JSONObject jsonData;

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
