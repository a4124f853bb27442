/*
 * Sends a single ids string under d1 with command c30; getResponse lazily builds one
 * SetMsgReadStatusResp and reuses it.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetMsgReadStatusReq extends BaseRequest {

	private static final String KEY_IDS = "d1";
	/**
	 * ids is sent as one string value exactly as set; left null, the d1 key is omitted.
	 */
	public String ids = null;

	private static final String TAG = "SetMsgReadStatusReq";
	private Context mContext;
	private SetMsgReadStatusResp mResponse;

	public SetMsgReadStatusReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_IDS, ids);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c30";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new SetMsgReadStatusResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
