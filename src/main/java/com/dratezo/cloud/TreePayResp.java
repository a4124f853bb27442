package com.dratezo.cloud;

import org.json.JSONObject;

public class TreePayResp extends BaseResponse {
	private static final String TAG = "TreePayResp";
	private JSONObject jsonData;

	public TreePayResp() {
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
