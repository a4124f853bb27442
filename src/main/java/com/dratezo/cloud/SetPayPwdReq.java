/*
 * Sends the pwd and vcode strings with command c23, and getResponse creates one SetPayPwdResp on
 * first call and returns it afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetPayPwdReq extends BaseRequest {

	private static final String KEY_VCODE = "d2";
	private static final String KEY_PWD = "d1";
	public String vcode = null;
	public String pwd = null;

	private static final String TAG = "SetPayPwdReq";
	private Context mContext;
	private SetPayPwdResp mResponse;

	public SetPayPwdReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		JSONObject data = new JSONObject();
		// vcode goes under d2 and pwd under d1, though the constants are declared the other way
		// round; unset values are omitted.
		data.put(KEY_VCODE, vcode);
		data.put(KEY_PWD, pwd);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c23";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new SetPayPwdResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
