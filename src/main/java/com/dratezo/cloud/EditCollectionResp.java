package com.dratezo.cloud;

import org.json.JSONObject;

/**
 * Reply type for EditCollectionReq; it keeps the base class's data object after the first non-null
 * fetch.
 */
public class EditCollectionResp extends BaseResponse {
    private static final String TAG = "EditCollectionResp";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// While the fetch yields null, each call asks the base class again.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
