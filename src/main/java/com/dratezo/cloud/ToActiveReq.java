/*
 * Request for command c64 with no fields; getResponse lazily builds a single ToActiveResp that
 * later calls return.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class ToActiveReq extends BaseRequest {

	private static final String TAG = "ToActiveReq";
	private Context mContext;
	private ToActiveResp mResponse;

	public ToActiveReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception 
	{
		// Returns null rather than an empty object, so this request supplies no payload of its
		// own.
		return null;
	}

	@Override
	protected String getCommand() {
		return "c64";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new ToActiveResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
