/*
 * Builds the c25 request from four public string fields, id, amount, pwd and voucher, sent under
 * d1 to d4; callers set them before sending. getResponse creates one OffLineOrderPayResp lazily
 * and reuses it.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class OffLineOrderPayReq extends BaseRequest {

	private static final String TAG = "OffLineOrderPayReq";

	/** 线下订单id */
	private static final String KEY_ID = "d1";
	private static final String KEY_AMOUNT = "d2";
	private static final String KEY_PWD = "d3";
	private static final String KEY_VOUCHER = "d4";

	public String id = null;
	/**
	 * Held as text, so the amount goes out in whatever form the caller writes, with no parsing or
	 * range check here.
	 */
	public String amount = null;
	public String pwd = null;
	public String voucher = null;

	private OffLineOrderPayResp mResponse;
	private Context mContext;

	public OffLineOrderPayReq(Context context) {
		super(context);
		this.mContext = context;
	}// end OffLineOrderPayReq

	@Override
	protected JSONObject getData() throws Exception {
		// A field still null adds no key, as JSONObject.put with a null value removes the mapping.
		JSONObject data = new JSONObject();
		data.put(KEY_ID, id);
		data.put(KEY_AMOUNT,amount);
		data.put(KEY_PWD,pwd);
		data.put(KEY_VOUCHER,voucher);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c25";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new OffLineOrderPayResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end OffLineOrderPayReq
