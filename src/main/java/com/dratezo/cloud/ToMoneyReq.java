/*
 * Sends one money string under d1 with command c16; getResponse creates ToMoneyResp on first call
 * and returns that instance afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class ToMoneyReq extends BaseRequest {

	private static final String KEY_MONEY = "d1";
	/**
	 * money is a string, so its number format is whatever the caller writes; null omits d1.
	 */
	public String money = null;

	private static final String TAG = "ToMoneyReq";
	private Context mContext;
	private ToMoneyResp mResponse;

	public ToMoneyReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		JSONObject data = new JSONObject();
		data.put(KEY_MONEY, money);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c16";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new ToMoneyResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
