/*
 * Sends the address_id to delete under d1 with command c50, and getResponse keeps one
 * SetDeleteAddressResp per request, built on first use.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetDeleteAddressReq extends BaseRequest {

	private SetDeleteAddressResp mResponse;

	private static final String TAG = "SetDeleteAddressReq";
	private static final String KEY_ADDRESS_ID = "d1";
	public String address_id;

	public SetDeleteAddressReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		// An unset address_id is null, so the data object goes out empty.
		data.put(KEY_ADDRESS_ID, address_id);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c50";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new SetDeleteAddressResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
