/*
 * Request with command c8 and no data of its own; getResponse creates one JoinTreeResp on first
 * call and returns that same instance afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class JoinTreeReq extends BaseRequest {

	private static final String TAG = "JoinTreeReq";

	private JoinTreeResp mResponse;

	public JoinTreeReq(Context context) {
		super(context);
	}// end JoinTreeReq

	@Override
	protected JSONObject getData() throws Exception {
		// Supplies no data object for this command.
		return null;
	}// end getData

	@Override
	protected String getCommand() {
		return "c8";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new JoinTreeResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end JoinTreeReq
