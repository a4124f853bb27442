/*
 * Sends a phone number, a verification code and a password, under keys d1 to d3, as command "c60".
 * It carries no sequence value, unlike CheckVCodeReq.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class FindResetPwdReq extends BaseRequest {
	private static final String TAG = "FindResetPwdReq";

	private static final String KEY_PHONE = "d1";
	private static final String KEY_VCODE = "d2";
	private static final String KEY_PWD = "d3";

	public String phone = null;
	public String vcode = null;
	public String pwd = null;
	private FindResetPwdResp mResponse;
	private Context mContext;

	public FindResetPwdReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		// Any of the three fields left null is omitted from the body.
		JSONObject data = new JSONObject();
		data.put(KEY_PHONE, phone);
		data.put(KEY_VCODE, vcode);
		data.put(KEY_PWD, pwd);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c60";
	}

	@Override
	public BaseResponse getResponse() {
		// Created lazily and returned again on later calls.
		if (mResponse == null) {
			mResponse = new FindResetPwdResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}

}
