/*
 * Response type whose data object is fetched from the base class once and kept.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class FindPwdResp extends BaseResponse {
	private static final String TAG = "FindPwdResp";

	private JSONObject jsonData;

	@Override
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}

		return jsonData;
	}

	@Override
	public String toString() {
		return TAG;
	}

}
