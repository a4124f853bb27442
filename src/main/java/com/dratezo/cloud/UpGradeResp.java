package com.dratezo.cloud;

import org.json.JSONObject;

public class UpGradeResp extends BaseResponse {
	private static final String TAG = "UpGradeResp";
	private JSONObject jsonData;

	public UpGradeResp() {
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
