/*
 * Reads a login reply. getUser and getTip both return null when the base result is RESULT_FAILED,
 * and otherwise read the data object that getDataProto caches on first non-null use. getUser fills
 * a User with an int uid from d3 and a string identity from d2; getTip returns the string under
 * d1.
 */
package com.dratezo.cloud;

import com.dratezo.bean.User;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResp extends BaseResponse {
    private static final String TAG = "LoginResp";

    private static final String KEY_TIP = "d1";
    private static final String KEY_IDENTITY = "d2";
    private static final String KEY_UID = "d3";
    /**
     * Shared by getUser and getTip, so the parent is asked for the data only until one call gets a
     * non-null object.
     */
    private JSONObject jsonData;

    public User getUser() {
        User user = null;
        int result = getResultProto();
        if (result == BaseResponse.RESULT_FAILED) {
            user = null;
        } else {
            // Any code other than RESULT_FAILED yields a User, even with no data. The uid is read
            // first, so if that read throws, the catch logs it and identity is left unset too.
            JSONObject userObj = getDataProto();
            user = new User();

            try {
                if (userObj != null && userObj.has(KEY_UID)) {
                    user.uid = userObj.getInt(KEY_UID);
                }
                if (userObj != null && userObj.has(KEY_IDENTITY)) {
                    user.identity = userObj.getString(KEY_IDENTITY);
                }
            } catch (JSONException e) {
                MyLog.v(TAG, e.toString());
            }// end catch
        }
        return user;
    }// end getUser

    public String getTip() {
        // Null on code 201, when there is no data, when the data has no d1 key, or when d1 cannot
        // be read.
        String tip = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            tip = null;
        } else {
            JSONObject userObj = getDataProto();
            if (userObj != null && userObj.has(KEY_TIP)) {
                try {
                    tip = userObj.getString(KEY_TIP);
                } catch (JSONException e) {
                    MyLog.v(TAG, e.toString());
                }
            }
        }
        return tip;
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
