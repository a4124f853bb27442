/*
 * Builds the c15 request: getData puts amount under key d1, BaseRequest adds the shared header and
 * sends it, and the reply goes into one AccountBalance2TreeResp created on the first getResponse
 * call and reused afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * (c15)账户余额--转入
 */
public class AccountBalance2TreeReq extends BaseRequest {

	private static final String TAG = "AccountBalance2TreeReq";
	private static final String KEY_AMOUNT = "d1";
	private AccountBalance2TreeResp mResponse;
	private Context mContext;

	public String amount = null;

	public AccountBalance2TreeReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject obj = new JSONObject();
		// A null amount leaves d1 out, so an empty data object is sent.
		obj.put(KEY_AMOUNT, amount);
		return obj;
	}

	@Override
	protected String getCommand() {
		return "c15";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new AccountBalance2TreeResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}

	
}
