/*
 * Reply type for DeleteOrderReq; it caches the base class's data object after the first non-null
 * fetch.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class DeleteOrderResp extends BaseResponse {
    private static final String TAG = "DeleteOrderResp";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// This check runs on every call until the base class returns a non-null object.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
