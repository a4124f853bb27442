/*
 * Reads the uid from a registration reply. getUid starts from Const.VOID_INT and keeps it when the
 * result code is RESULT_FAILED, when the cached data object is null, when d1 is absent, or when d1
 * cannot be read as an int; otherwise it returns the int under d1.
 */
package com.dratezo.cloud;

import com.dratezo.config.Const;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistResp extends BaseResponse {
    private static final String TAG = "RegistResp";

    private static final String KEY_UID = "d1";
    private JSONObject jsonData;

    public int getUid() {
        int uid = Const.VOID_INT;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            uid = Const.VOID_INT;
        } else {
            JSONObject userObj = getDataProto();
            if (userObj != null && userObj.has(KEY_UID)) {
                try {
                    uid = userObj.getInt(KEY_UID);
                } catch (JSONException e) {
                    MyLog.v(TAG, e.toString());
                }
            }
        }
        return uid;
    }

    @Override
    public String toString() {
        return TAG;
    }

    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }// end getDataProto
}
