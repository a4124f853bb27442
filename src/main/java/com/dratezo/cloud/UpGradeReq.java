package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;


public class UpGradeReq extends BaseRequest {
	private static final String TAG = "UpGradeReq";
	private UpGradeResp mResponse;
	public String money = null;
	private Context mContext;

	public UpGradeReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		return null;
	}

	@Override
	protected String getCommand() {
		return "c35";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new UpGradeResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
