/*
 * Builds a request that sends a phone number, a verification code and its sequence value as
 * command "c6". getData puts the three public fields under keys d1 to d3. getResponse supplies the
 * CheckVCodeResp that the reply is read into.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class CheckVCodeReq extends BaseRequest {
    private static final String TAG = "CheckVCodeReq";
    public String phone = null; // 手机号码
    public String vcode = null;
    public String sequence = null;
    private CheckVCodeResp mResponse;
    private static final String KEY_PHONE = "d1";
    private static final String KEY_VCODE = "d2";
    private static final String KEY_SEQUENCE = "d3";
    private Context mContext;

    public CheckVCodeReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	// Fields still null are left out of the body, because JSONObject.put removes the key when the
	// value is null.
	JSONObject data = new JSONObject();
	data.put(KEY_PHONE, phone);
	data.put(KEY_VCODE, vcode);
	data.put(KEY_SEQUENCE, sequence);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c6";
    }

    @Override
    public BaseResponse getResponse() {
	// The response is created on the first call and the same instance is returned on every later
	// call, so each request has one reply object.
	if (mResponse == null) {
	    mResponse = new CheckVCodeResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
