/*
 * Builds the c24 request with data that holds 0 under d1 on every call, and lazily creates one
 * OffLineOrderResp that every getResponse call returns.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class OffLineOrderReq extends BaseRequest {

	private static final String TAG = "OffLineOrderReq";

	/** 当前收益item的最大id */
	private static final String KEY_MAXID = "d1";

	private OffLineOrderResp mResponse;
	private Context mContext;

	public OffLineOrderReq(Context context) {
		super(context);
		this.mContext = context;
	}// end OffLineOrderReq

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		// Fixed at 0; nothing in this class sets another value.
		data.put(KEY_MAXID, 0);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c24";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new OffLineOrderResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end OffLineOrderReq
