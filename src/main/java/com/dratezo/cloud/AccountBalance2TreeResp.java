/*
 * Reply for c15 with no fields of its own; getDataProto caches the data object once BaseResponse
 * has parsed one.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class AccountBalance2TreeResp extends BaseResponse {

	private static final String TAG = "AccountBalance2TreeResp";
	private JSONObject jsonData;

	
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
