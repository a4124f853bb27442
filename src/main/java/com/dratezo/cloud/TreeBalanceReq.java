/*
 * Asks for a balance with command c18 and no payload, since getData returns null; getResponse
 * makes one TreeBalanceResp on first call and reuses it.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class TreeBalanceReq extends BaseRequest{

	private static final String TAG = "TreeBalanceReq";
	private Context mContext;
	private TreeBalanceResp mResponse;

	public TreeBalanceReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		// Returning null rather than an empty object means no data object is attached.
		return null;
	}

	@Override
	protected String getCommand() {
		return "c18";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new TreeBalanceResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
