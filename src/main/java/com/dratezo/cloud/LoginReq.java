/*
 * Builds the c2 request: getData packs the public phone, pwd and type fields under d1, d2 and d3,
 * so callers must set them before the request is sent. getResponse creates one LoginResp on first
 * call and reuses it.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class LoginReq extends BaseRequest {

	private static final String TAG = "LoginReq";

	/** 手机号码 */
	private static final String KEY_PHONE = "d1";
	private static final String KEY_PWD = "d2";
	private static final String KEY_TYPE = "d3";

	private LoginResp mResponse;

	public String phone = null;
	public String pwd = null;
	public String type = null;
	private Context mContext;

	public LoginReq(Context context) {
		super(context);
		mContext = context;
	}// end LoginReq

	@Override
	protected JSONObject getData() throws Exception {
		// A field left null adds no key, since JSONObject.put with a null value removes the
		// mapping.
		JSONObject data = new JSONObject();
		data.put(KEY_PHONE, phone);
		data.put(KEY_PWD, pwd);
		data.put(KEY_TYPE, type);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c2";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new LoginResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end LoginReq
