/*
 * Builds the settlement request: the caller-supplied jsonArray goes under d1 and the address, more
 * and voucher strings under d2 to d4, sent with command c46; getResponse reuses one
 * ShoppingSettlementResp created on first call.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingSettlementReq extends BaseRequest {
	
	private static final String KEY_DATA= "d1";
	private static final String KEY_ADDRESS= "d2";
	private static final String KEY_MORE= "d3";
	private static final String KEY_VOUCHER= "d4";
	
	/**
	 * These public item keys i1 to i3 are not read in this class; jsonArray is put as given, so
	 * the shape of its entries rests with whoever builds it.
	 */
	public static final String KEY_ID= "i1";
	public static final String KEY_NUM= "i2";
	public static final String KEY_PRICE= "i3";

	public String address = null;
	public String more = null;
	public String voucher = null;
	public JSONArray jsonArray = null;

	private ShoppingSettlementResp mResponse;

	private static final String TAG = "ShoppingSettlementReq";
	private Context mContext;

	public ShoppingSettlementReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_DATA, jsonArray);
		data.put(KEY_ADDRESS, address);
		data.put(KEY_MORE, more);
		data.put(KEY_VOUCHER, voucher);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c46";
	}

	@Override
	public BaseResponse getResponse() {
		if(mResponse == null){
			mResponse = new ShoppingSettlementResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
