/*
 * Reply with no extra accessors; getDataProto asks the base class again on each call until it gets
 * a non-null object, then caches it.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class SetDeleteAddressResp extends BaseResponse{
	
	private static final String TAG = "SetDeleteAddressResp";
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
