package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class UnReadMsgCountReq extends BaseRequest {
	private static final String TAG = "UnReadMsgCountReq";
    private UnReadMsgCountResp mResponse;
	private Context mContext;

	public UnReadMsgCountReq(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
    protected JSONObject getData() throws Exception {
		return null;
	}

	@Override
	protected String getCommand() {
		return "c28";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new UnReadMsgCountResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
}
