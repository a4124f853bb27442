package com.dratezo.cloud;

import com.dratezo.bean.UpVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class UpVersionResp extends BaseResponse {
	private static final String TAG = "UpVersionResp";
	private static final String KEY_URL="d1";
	private static final String KEY_CODE="d2";
	private static final String KEY_NAME="d3";
	private static final String KEY_CONTENT="d4";
    private static  final String KEY_ISUP="d5";
	private JSONObject jsonData;

	public UpVersion getUpVersionData() {
		UpVersion meta = null;
		int result = getResultProto();
		if (result == BaseResponse.RESULT_FAILED) {
			meta = null;
		} else {
			JSONObject json = getDataProto();
			meta = new UpVersion();
			try {
				if (json != null && json.has(KEY_URL)) {
					meta.version_url = json.getString(KEY_URL);
				}
				if (json != null && json.has(KEY_CODE)) {
					meta.version_code = json.getString(KEY_CODE);
				}
				if (json != null && json.has(KEY_NAME)) {
					meta.version_name = json.getString(KEY_NAME);
				}
				if (json != null && json.has(KEY_CONTENT)) {
					meta.version_content = json.getString(KEY_CONTENT);
				}
                if(json!= null && json.has(KEY_ISUP)){
                    meta.version_isUp = json.getString(KEY_ISUP);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return meta;
	}

	@Override
	public String toString() {
		return TAG;
	}

	@Override
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
