/*
 * Builds the c22 request, sending name, idcard and imageurl under keys d1, d2 and d3, and keeps
 * one CertificateResp reused across getResponse calls.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * (c22)身份认证
 */
public class CertificateReq extends BaseRequest {

	private static final String TAG = "CertificateReq";
	private static final String KEY_NAME = "d1";
	private static final String KEY_IDCARD = "d2";
	private static final String KEY_IMAGEURL = "d3";
	private CertificateResp mResponse;
	private Context mContext;

	public String name = null;
	public String idcard = null;
	public String imageurl = null;

	public CertificateReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject obj = new JSONObject();
		// Each field left null is dropped from the data object, so with only name set the data
		// holds just d1.
		obj.put(KEY_NAME, name);
		obj.put(KEY_IDCARD, idcard);
		obj.put(KEY_IMAGEURL, imageurl);

		return obj;
	}

	@Override
	protected String getCommand() {
		return "c22";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new CertificateResp();
		}
		return mResponse;
	}
	
	@Override
	public String toString() {
		return TAG;
	}

	
}
