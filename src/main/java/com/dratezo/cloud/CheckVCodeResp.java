/*
 * Reply type for CheckVCodeReq; it fetches the data object from the base class once and keeps it.
 */
package com.dratezo.cloud;

import org.json.JSONObject;

public class CheckVCodeResp extends BaseResponse {
    private static final String TAG = "CheckVCodeResp";
    private static final String KEY_UID = "d1";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// A null result is not stored, so the base class is asked again on the next call.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
