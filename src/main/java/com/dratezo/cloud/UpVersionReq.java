package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class UpVersionReq extends BaseRequest {
	private static final String TAG = "UpVersionReq";
	private UpVersionResp mResponse;

	public UpVersionReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		return null;
	}

	@Override
	protected String getCommand() {
		return "c34";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new UpVersionResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}

}
