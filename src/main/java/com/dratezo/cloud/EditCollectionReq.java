/*
 * Sends a product type and a product id as command "c54" and supplies an EditCollectionResp for
 * the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class EditCollectionReq extends BaseRequest {
    private static final String TAG = "EditCollectionReq";
    public String product_type;
    public String product_id;

    /**
     * Here d1 is the type and d2 the id, the reverse of EditShopCartReq, where d1 is the product
     * id.
     */
    private static final String KEY_PRODUCT_TYPE = "d1";
    private static final String KEY_PRODUCT_ID = "d2";

    private EditCollectionResp mResponse;

    public EditCollectionReq(Context context) {
	super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
	// A field left null is not written to the body.
	JSONObject data = new JSONObject();
	data.put(KEY_PRODUCT_TYPE, product_type);
	data.put(KEY_PRODUCT_ID, product_id);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c54";
    }

    @Override
    public BaseResponse getResponse() {
	// Lazily created and then reused on later calls.
	if (mResponse == null) {
	    mResponse = new EditCollectionResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }
}
