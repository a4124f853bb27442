/*
 * Reply type for EditAddressReq; the data object from the base class is read once and then served
 * from jsonData.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class EditAddressResp extends BaseResponse {
    private static final String TAG = "EditAddressResp";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// A null fetch is not kept, so later calls try again.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
