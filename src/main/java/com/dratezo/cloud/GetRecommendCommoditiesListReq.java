/*
 * Request for command c39 that sends a version string and yields a
 * GetRecommendCommoditiesListResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/*
 * 换购商品
 * 获取换购商品列表的请求协议
 */
public class GetRecommendCommoditiesListReq extends BaseRequest {
	private static final String TAG = "GetRecommendCommoditiesListReq";
	private static final String KEY_VERSION = "d1";
	/**
	 * Sent under "d1"; when it is null, JSONObject.put removes the key, so no version is sent.
	 */
	public String version = null;
	private GetRecommendCommoditiesListResp mResponse;
	
	public GetRecommendCommoditiesListReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_VERSION, version);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c39";
	}

	@Override
	public BaseResponse getResponse() {
		// Created lazily once, so every call returns the same response instance.
		if (mResponse == null) {
			mResponse = new GetRecommendCommoditiesListResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
}
