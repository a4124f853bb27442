/*
 * Reply for c22 with no fields of its own; getDataProto keeps the first non-null data object
 * BaseResponse parses.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class CertificateResp extends BaseResponse {

	private static final String TAG = "CertificateResp";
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
