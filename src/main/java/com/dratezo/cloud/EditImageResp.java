package com.dratezo.cloud;

import org.json.JSONObject;

/**
 * Reply type for EditImageReq; the base class's data object is cached once it is non-null.
 */
public class EditImageResp extends BaseResponse {
    private static final String TAG = "EditImageResp";

    private JSONObject jsonData;

    @Override
    public String toString() {
	return TAG;
    }

    @Override
    public JSONObject getDataProto() {
	// A null result leaves the cache empty, so the next call fetches again.
	if (jsonData == null) {
	    jsonData = super.getDataProto();
	}

	return jsonData;
    }
}
