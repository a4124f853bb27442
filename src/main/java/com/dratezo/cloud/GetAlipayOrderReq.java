/*
 * Sends an id and a type, both as strings, under keys d1 and d2 as command "c26". getResponse
 * supplies a GetAlipayOrdreResp whose getOrderId reads the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetAlipayOrderReq extends BaseRequest {
    private static final String TAG = "GetAlipayOrderReq";

    private static final String KEY_ID = "d1";
    private static final String KEY_TYPE = "d2";

    public String id = null;
    public String type = null;

    private GetAlipayOrdreResp mResponse;
    private Context mContext;

    public GetAlipayOrderReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	// A null id or type is omitted from the body.
	JSONObject data = new JSONObject();
	data.put(KEY_ID, id);
	data.put(KEY_TYPE, type);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c26";
    }

    @Override
    public BaseResponse getResponse() {
	// The response is built once and reused, and the caller reads the order string from it.
	if (mResponse == null) {
	    mResponse = new GetAlipayOrdreResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
