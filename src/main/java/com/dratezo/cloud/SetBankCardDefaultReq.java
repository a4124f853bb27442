/*
 * Sends one bank card id under key d1 with command c12, and getResponse creates a
 * SetBankCardDefaultResp on first call and returns it thereafter.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetBankCardDefaultReq extends BaseRequest{
	
	private static final String KEY_BANKCARD_ID = "d1";

	/**
	 * Left null, the id is dropped from the payload, since JSONObject.put removes a key whose
	 * value is null.
	 */
	public String id = null;

	private static final String TAG = "SetBankCardDefaultReq";
	private Context mContext;
	private SetBankCardDefaultResp mResponse;

	public SetBankCardDefaultReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		JSONObject data = new JSONObject();
		data.put(KEY_BANKCARD_ID, id);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c12";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new SetBankCardDefaultResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
