/*
 * Builds the c55 request, sending orderId under d1, and keeps one CancelOrderResp reused across
 * getResponse calls.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * C55 订单取消
 */
public class CancelOrderReq extends BaseRequest {

	private static final String TAG = "CancelOrderReq";
	private static final String KEY_ORDER_ID = "d1";
	private CancelOrderResp mResponse;
	private Context mContext;

	public String orderId = null;

	public CancelOrderReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject obj = new JSONObject();
		// A null orderId drops d1, leaving an empty data object in the request.
		obj.put(KEY_ORDER_ID, orderId);
		return obj;
	}

	@Override
	protected String getCommand() {
		return "c55";
	}

	@Override
	public BaseResponse getResponse() {
		// Created on the first call so that doTask and later readers of this request get the same
		// parsed reply.
		if (mResponse == null) {
			mResponse = new CancelOrderResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}

}
