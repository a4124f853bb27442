/*
 * Fills a User from the flat data object of a server reply, reading twelve keys from d11 to d24.
 * getUser checks the result code, takes the data object from the caching getDataProto override and
 * copies each key that is present into the matching User field.
 */
package com.dratezo.cloud;

import com.dratezo.bean.User;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyInfoResp extends BaseResponse {
    private static final String TAG = "GetMyInfoResp";
    private static final String KEY_MOBILE = "d11";
    private static final String KEY_RECOMMENDER = "d14";
    private static final String KEY_MEMBERTYPE = "d15";
    private static final String KEY_AVATAR = "d16";
    private static final String KEY_NICKNAME = "d17";
    private static final String KEY_VSTATUS = "d18";
    private static final String KEY_REALNAME = "d19";
    private static final String KEY_ISJOIN = "d20";
    private static final String KEY_RECLINK = "d21";
    private static final String KEY_IDCARD = "d22";
    private static final String KEY_QRCODE = "d23";
    private static final String KEY_UPGRADE = "d24";

    private JSONObject jsonData;

    /**
     * Returns null only when the result is RESULT_FAILED. Otherwise a User is returned; with no
     * data object, every info != null check fails and all fields keep their defaults.
     */
    public User getUser() {
        User user = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return user;
        }

        JSONObject info = getDataProto();
        user = new User();
        try {
            if (info != null && info.has(KEY_MOBILE)) {
                user.mobile = info.getString(KEY_MOBILE);
            }

            if (info != null && info.has(KEY_RECOMMENDER)) {
                user.recommder = info.getString(KEY_RECOMMENDER);
            }

            if (info != null && info.has(KEY_MEMBERTYPE)) {
                // memberType, vStatus and isjoin use getInt, so a value that cannot be read as an
                // int throws and stops the copying.
                user.memberType = info.getInt(KEY_MEMBERTYPE);
            }

            if (info != null && info.has(KEY_AVATAR)) {
                user.avatar = info.getString(KEY_AVATAR);
            }

            if (info != null && info.has(KEY_NICKNAME)) {
                user.nickname = info.getString(KEY_NICKNAME);
            }

            if (info != null && info.has(KEY_VSTATUS)) {
                user.vStatus = info.getInt(KEY_VSTATUS);
            }

            if (info != null && info.has(KEY_REALNAME)) {
                user.realName = info.getString(KEY_REALNAME);
            }

            if (info != null && info.has(KEY_ISJOIN)) {
                user.isjoin = info.getInt(KEY_ISJOIN);
            }

            if (info != null && info.has(KEY_RECLINK)) {
                user.recLink = info.getString(KEY_RECLINK);
            }

            if (info != null && info.has(KEY_IDCARD)) {
                user.idcard = info.getString(KEY_IDCARD);
            }

            if (info != null && info.has(KEY_QRCODE)) {
                user.qrcord = info.getString(KEY_QRCODE);
            }

            if (info != null && info.has(KEY_UPGRADE)) {
                user.upgrade = info.getString(KEY_UPGRADE);
            }
        } catch (JSONException e) {
            // After logging, the User is still returned with the fields set before the failing
            // key; for example, a bad d15 leaves mobile and recommender filled but every later
            // field at its default.
            MyLog.v(TAG, e.toString());
        }

        return user;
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
