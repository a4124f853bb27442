/*
 * Builds command "c49" from eight public string fields that describe a receipt address. getData
 * places them under keys d1 to d8 in the order of the constants, and getResponse supplies an
 * EditAddressResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class EditAddressReq extends BaseRequest {
    private static final String TAG = "EditAddressReq";
    public String receipt_name;
    public String receipt_phone;
    public String receipt_province;

    private static final String KEY_RECEIPT_NAME = "d1";
    private static final String KEY_RECEIPT_PHONE = "d2";
    private static final String KEY_RECEIPT_PROVINCE = "d3";
    private static final String KEY_RECEIPT_CITY = "d4";
    private static final String KEY_RECEIPT_REGION = "d5";
    private static final String KEY_RECEIPT_DETAILS = "d6";
    /**
     * The flag is sent as a string, not a boolean, so the caller chooses its text.
     */
    private static final String KEY_IS_DEFAULT = "d7";
    private static final String KEY_RECEIPT_ID = "d8";

    private EditAddressResp mResponse;

    public String receipt_city;
    public String receipt_region;
    public String receipt_details;
    public String is_default;
    public String receipt_id;

    public EditAddressReq(Context context) {
	super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
	// The String fields start as null, and null values are omitted. If only receipt_name and
	// receipt_phone are set, the body holds just d1 and d2.
	JSONObject data = new JSONObject();
	data.put(KEY_RECEIPT_NAME, receipt_name);
	data.put(KEY_RECEIPT_PHONE, receipt_phone);
	data.put(KEY_RECEIPT_PROVINCE, receipt_province);

	data.put(KEY_RECEIPT_CITY, receipt_city);
	data.put(KEY_RECEIPT_REGION, receipt_region);
	data.put(KEY_RECEIPT_DETAILS, receipt_details);
	data.put(KEY_IS_DEFAULT, is_default);
	data.put(KEY_RECEIPT_ID, receipt_id);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c49";
    }

    @Override
    public BaseResponse getResponse() {
	// One response object per request, created on first use.
	if (mResponse == null) {
	    mResponse = new EditAddressResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }
}
