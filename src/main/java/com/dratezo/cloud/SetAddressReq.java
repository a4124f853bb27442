/*
 * Sends an address to be saved: getData puts seven public string fields under keys d1 to d7 with
 * command c48, and getResponse lazily creates one SetAddressResp that every later call returns.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SetAddressReq extends BaseRequest {

	private SetAddressResp mResponse;

	private static final String TAG = "SetAddressReq";

	private static final String KEY_RECEIPT_NAME = "d1";
	private static final String KEY_RECEIPT_PHONE = "d2";
	private static final String KEY_RECEIPT_PROVINCE = "d3";
	private static final String KEY_RECEIPT_CITY = "d4";
	private static final String KEY_RECEIPT_REGION = "d5";
	private static final String KEY_RECEIPT_DETAILS = "d6";
	private static final String KEY_IS_DEFAULT = "d7";
	/**
	 * Each field stays null until the caller sets it, and a null value is left out of the payload
	 * because JSONObject.put removes that key.
	 */
	public String receipt_name;
	public String receipt_phone;
	public String receipt_province;
	public String receipt_city;
	public String receipt_region;
	public String receipt_details;
	public String is_default;

	public SetAddressReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_RECEIPT_NAME, receipt_name);
		data.put(KEY_RECEIPT_PHONE, receipt_phone);
		data.put(KEY_RECEIPT_PROVINCE, receipt_province);
		data.put(KEY_RECEIPT_CITY, receipt_city);
		data.put(KEY_RECEIPT_REGION, receipt_region);
		data.put(KEY_RECEIPT_DETAILS, receipt_details);
		// is_default is sent as a string under d7, not as a JSON boolean.
		data.put(KEY_IS_DEFAULT, is_default);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c48";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new SetAddressResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
