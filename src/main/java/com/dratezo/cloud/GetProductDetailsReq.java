/*
 * Request for command c41 that sends one product ID and yields a GetProductDetailsResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 *通过商品ID获取商品详细信息的请求协议c41
 */
public class GetProductDetailsReq extends BaseRequest {
	private static final String TAG = "GetProductDetailsReq";
	private static final String KEY_PRODUCT_ID = "d1";
	/**
	 * Set this before sending; if it is left null, JSONObject.put removes the key, so "d1" is
	 * absent from the payload.
	 */
	public String product_id = null;
	private GetProductDetailsResp mResponse;
	
	public GetProductDetailsReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_PRODUCT_ID, product_id);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c41";
	}

	@Override
	public BaseResponse getResponse() {
		// The response is created once and reused by every later call on this request.
		if (mResponse == null) {
			mResponse = new GetProductDetailsResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
}
