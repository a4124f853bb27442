/*
 * Request for command c40 that sends four string parameters under "d1" to "d4" and yields a
 * GetRecommendCommoditiesTypeResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取具体分类的换购商品的请求协议c40
 */
public class GetRecommendCommoditiesTypeReq extends BaseRequest {
	private static final String TAG = "GetRecommendCommoditiesTypeReq";
	private static final String KEY_TYPE = "d1";
	private static final String KEY_UP_OR_DOWN = "d2";
	private static final String KEY_MIN_ID = "d3";
	private static final String KEY_SORT = "d4";
	/**
	 * All four fields default to null, and JSONObject.put drops a key whose value is null, so any
	 * field left unset is simply absent from the payload.
	 */
	public String key_type = null;
	public String key_up_or_down = null;
	public String key_min_id = null;
	public String key_sort = null;
	private GetRecommendCommoditiesTypeResp mResponse;
	
	public GetRecommendCommoditiesTypeReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_TYPE, key_type);
		data.put(KEY_UP_OR_DOWN, key_up_or_down);
		data.put(KEY_MIN_ID, key_min_id);
		data.put(KEY_SORT, key_sort);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c40";
	}

	@Override
	public BaseResponse getResponse() {
		// Created on the first call and returned unchanged afterwards.
		if (mResponse == null) {
			mResponse = new GetRecommendCommoditiesTypeResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
}
