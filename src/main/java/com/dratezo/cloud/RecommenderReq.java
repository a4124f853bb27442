/*
 * Builds the c7 request, sending the public phone field under d1, and keeps one RecommenderResp
 * that getResponse creates on first call and then reuses.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class RecommenderReq extends BaseRequest {

	private static final String TAG = "RecommenderReq";

	/** 手机号码 */
	private static final String KEY_PHONE = "d1";

	private RecommenderResp mResponse;

	/**
	 * Set by the caller before sending; if it is still null, JSONObject.put drops the d1 key and
	 * the data object goes out empty.
	 */
	public String phone = null;
	private Context mContext;

	public RecommenderReq(Context context) {
		super(context);
		mContext = context;
	}// end RecommenderReq

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_PHONE, phone);

		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c7";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new RecommenderResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end RecommenderReq
