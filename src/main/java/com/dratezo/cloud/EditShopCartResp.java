package com.dratezo.cloud;

import org.json.JSONObject;

/**
 * Reply type for EditShopCartReq; the base class's data object is fetched once and then reused.
 */
public class EditShopCartResp extends BaseResponse {
    private static final String TAG = "EditShopCartResp";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// A null fetch is not cached, and the base class is asked again on the next call.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
