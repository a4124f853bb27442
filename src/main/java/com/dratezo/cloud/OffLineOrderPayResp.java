/*
 * Reply to the c25 request; beyond BaseResponse it only caches the parent's data object in
 * jsonData, asking again while the parent returns null.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class OffLineOrderPayResp extends BaseResponse {
	private static final String TAG = "OffLineOrderPayResp";
	private JSONObject jsonData;
	@Override
	public String toString() {
		return TAG;
	}// end toString

	/**
	 * 获取data
	 */
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}// end getDataProto

}
