/*
 * Sends a product id, a product type and a product count as command "c45", under keys d1 to d3,
 * and supplies an EditShopCartResp for the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class EditShopCartReq extends BaseRequest {
    private static final String TAG = "EditShopCartReq";
    public String product_id;
    public String product_type;
    /**
     * The count is a String and goes into the body as text, not as a number.
     */
    public String product_num;

    private static final String KEY_PRODUCT_ID = "d1";
    private static final String KEY_PRODUCT_TYPE = "d2";
    private static final String KEY_PRODUCT_NUM = "d3";

    private EditShopCartResp mResponse;

    public EditShopCartReq(Context context) {
	super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
	// Null fields are left out, so a caller that sets only product_id sends just d1.
	JSONObject data = new JSONObject();
	data.put(KEY_PRODUCT_ID, product_id);
	data.put(KEY_PRODUCT_TYPE, product_type);
	data.put(KEY_PRODUCT_NUM, product_num);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c45";
    }

    @Override
    public BaseResponse getResponse() {
	// Lazily created once per request.
	if (mResponse == null) {
	    mResponse = new EditShopCartResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }
}
