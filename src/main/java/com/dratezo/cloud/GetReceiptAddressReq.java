/*
 * Request for command c47, listing the saved receipt addresses; it sends no fields of its own and
 * yields a GetReceiptAddressResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取所有保存的收货地址的请求协议c47
 */
public class GetReceiptAddressReq extends BaseRequest {
	private static final String TAG = "GetReceiptAddressReq";
	private GetReceiptAddressResp mResponse;
	
	public GetReceiptAddressReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		// No data object is built here; how a null payload is sent is decided by BaseRequest.
		return null;
	}

	@Override
	protected String getCommand() {
		return "c47";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new GetReceiptAddressResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
