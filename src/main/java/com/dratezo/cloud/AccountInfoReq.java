/*
 * Builds the c9 request, which carries only the shared header, and keeps one AccountInfoResp
 * reused across getResponse calls.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * (c9)账户信息
 */
public class AccountInfoReq extends BaseRequest {

	private static final String TAG = "AccountInfoReq";
	private AccountInfoResp mResponse;


	public AccountInfoReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		// Returning null makes BaseRequest leave the d key out of the request.
		return null;
	}

	@Override
	protected String getCommand() {
		return "c9";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new AccountInfoResp();
		}
		return mResponse;
	}
	
	
	@Override
	public String toString() {
		return TAG;
	}

	
}
