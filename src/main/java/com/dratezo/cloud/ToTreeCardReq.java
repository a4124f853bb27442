/*
 * Sends one money string under key d1 with command c15, and getResponse keeps a single
 * ToTreeCardResp made on first use.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class ToTreeCardReq extends BaseRequest {

	private static final String KEY_MONEY = "d1";
	/**
	 * The value is passed through as set; when null, JSONObject.put drops d1 and the data object
	 * is empty.
	 */
	public String money = null;

	private static final String TAG = "ToTreeCardReq";
	private Context mContext;
	private ToTreeCardResp mResponse;

	public ToTreeCardReq(Context context) {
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
		return "c15";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new ToTreeCardResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
