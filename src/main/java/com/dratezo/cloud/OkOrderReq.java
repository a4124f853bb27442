/*
 * Builds the c57 request, whose data holds the public orderId under d1; getResponse creates one
 * OkOrderResp lazily and returns it on every later call.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class OkOrderReq extends BaseRequest {

	private static final String TAG = "OkOrderReq";

	/** 订单id */
	private static final String KEY_ORDER_ID = "d1";

	/**
	 * Set before the request is sent; if it is left null, the d1 key is not added to the data.
	 */
	public String orderId = null;

	private OkOrderResp mResponse;
	private Context mContext;

	public OkOrderReq(Context context) {
		super(context);
		this.mContext = context;
	}// end OkOrderReq

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_ORDER_ID, orderId);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c57";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new OkOrderResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end OkOrderReq
