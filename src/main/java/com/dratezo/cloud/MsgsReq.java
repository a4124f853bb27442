/*
 * Builds the c29 request, whose data holds 0 under d1 on every call; getResponse creates one
 * MsgsResp on first call and hands back the same one afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class MsgsReq extends BaseRequest {
	private static final String TAG = "MsgsReq";

	/** 当前item的最大id */
	private static final String KEY_MAXID = "d1";

	private MsgsResp mResponse;
	private Context mContext;

	public MsgsReq(Context context) {
		super(context);
		this.mContext = context;
	}// end MsgsReq

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		// Fixed at 0, with no field a caller could set to change it.
		data.put(KEY_MAXID, 0);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c29";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new MsgsResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end MsgsReq
