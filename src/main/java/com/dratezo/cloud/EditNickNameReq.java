/*
 * Sends a nickname under key d1 as command "c56" and supplies an EditNickNameResp for the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class EditNickNameReq extends BaseRequest {
    private static final String TAG = "EditNickNameReq";
    public String nick_name = null;
    private static final String KEY_NICK_NAME = "d1";
    private EditNickNameResp mResponse;
    private Context mContext;

    public EditNickNameReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	JSONObject data = new JSONObject();
	// If nick_name is still null, put removes the key, so the body is empty.
	data.put(KEY_NICK_NAME, nick_name);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c56";
    }

    @Override
    public BaseResponse getResponse() {
	// Built on first request and reused afterwards.
	if (mResponse == null) {
	    mResponse = new EditNickNameResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
