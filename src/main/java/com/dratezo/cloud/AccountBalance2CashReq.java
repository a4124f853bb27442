/*
 * Builds the c16 request: getData puts amount under key d1, BaseRequest adds the shared header and
 * sends it, and the reply goes into one AccountBalance2CashResp created on the first getResponse
 * call and reused afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * (c16)账户余额--提现
 */
public class AccountBalance2CashReq extends BaseRequest {

	private static final String TAG = "AccountBalance2CashReq";
	private static final String KEY_AMOUNT = "d1";
	private AccountBalance2CashResp mResponse;
	private Context mContext;

	public String amount = null;

	public AccountBalance2CashReq(Context context) {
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
		return "c16";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new AccountBalance2CashResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}

	
}
