/*
 * Reply type for FindResetPayPwdReq; it caches the base class's data object after the first
 * non-null fetch.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

// 该协议由两部分功能抽象合并而成。可用于修改支付密码，找回支付密码两个功能
public class FindResetPayPwdResp extends BaseResponse {
	private static final String TAG = "FindResetPayPwdResp";

	private JSONObject jsonData;

	@Override
	public JSONObject getDataProto() {
		// Until a non-null object arrives, each call goes back to the base class.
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
