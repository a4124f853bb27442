/*
 * Sends the type, new password, old password and sequence strings with command c3, and getResponse
 * returns one SetMyInfoResp, created on first call.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetMyInfoReq extends BaseRequest {

	private static final String KEY_TYPE = "d1";
	private static final String KEY_PWD_NEW = "d2";
	private static final String KEY_PWD_OLD = "d3";
	/**
	 * Keys jump from d3 to d5, so no d4 entry is ever sent.
	 */
	private static final String KEY_SEQUENCE = "d5";
	
	public String type = null;
	public String oldPwd = null;
	public String newPwd = null;
	public String sequence = null;

	private static final String TAG = "SetMyInfoReq";
	private Context mContext;
	private SetMyInfoResp mResponse;

	public SetMyInfoReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		JSONObject data = new JSONObject();
		data.put(KEY_TYPE,type);
		// The new password goes under d2 and the old one under d3, the reverse of the field
		// declaration order, so swapping these lines changes the payload.
		data.put(KEY_PWD_NEW , newPwd);
		data.put(KEY_PWD_OLD, oldPwd);
		data.put(KEY_SEQUENCE, sequence);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c3";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new SetMyInfoResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
