/*
 * Sends a numeric amount under d1 with command c20; getResponse builds one TreeChargeResp lazily
 * and returns it on every later call.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class TreeChargeReq extends BaseRequest {

	private static final String KEY_AMOUNT = "d1";
	public double amount;

	private static final String TAG = "TreeChargeReq";
	private Context mContext;
	private TreeChargeResp mResponse;

	public TreeChargeReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		JSONObject data = new JSONObject();
		// amount goes in as a JSON number, so an unset amount is sent as 0; JSONObject.put rejects
		// NaN and infinities with JSONException, which getData passes on.
		data.put(KEY_AMOUNT, amount);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c20";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new TreeChargeResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
