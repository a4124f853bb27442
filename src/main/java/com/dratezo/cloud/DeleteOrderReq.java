/*
 * Sends an order id under key d1 as command "c58" and supplies a DeleteOrderResp for the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class DeleteOrderReq extends BaseRequest {
    private static final String TAG = "DeleteOrderReq";
    public String orderId = null;
    private static final String KEY_ORDER_ID = "d1";
    private DeleteOrderResp mResponse;
    private Context mContext;

    public DeleteOrderReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	JSONObject data = new JSONObject();
	// If orderId is left null, put drops the key and the body is an empty object.
	data.put(KEY_ORDER_ID, orderId);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c58";
    }

    @Override
    public BaseResponse getResponse() {
	// Created lazily and reused, so repeated calls return the same response.
	if (mResponse == null) {
	    mResponse = new DeleteOrderResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
