/*
 * Turns the data object of a server reply into a WeiXinPay holder. getOrderId checks the result
 * code from the base class, then copies each of six string keys that is present into the matching
 * field. getDataProto caches the parent's data object in jsonData, so repeated reads reuse one
 * object.
 */
package com.dratezo.cloud;

import com.dratezo.bean.WeiXinPay;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeiXinOrdreResp extends BaseResponse {
    private static final String TAG = "GetWeiXinOrdreResp";

    private static final String KEY_ID = "d1";
    private static final String KEY_PREPAYID = "d2";
    private static final String KEY_PACKAGEVALUE = "d3";
    private static final String KEY_NONCESTR = "d4";
    private static final String KEY_TIMESTAMP = "d5";
    private static final String KEY_SIGN = "d6";
    /**
     * Null until getDataProto gets a non-null result from the parent; while the parent returns
     * null, each call asks it again.
     */
    private JSONObject jsonData;

    public WeiXinPay getOrderId() {
        WeiXinPay weiXinPay = null;
        int result = getResultProto();
        // RESULT_FAILED gives null. Any other code gives a new WeiXinPay, even when the data is
        // null or has none of the keys, in which case no field is set here.
        if (result == BaseResponse.RESULT_FAILED) {
            weiXinPay = null;
        } else {
            JSONObject payObj = getDataProto();
            weiXinPay = new WeiXinPay();

            try {
                // A key absent from the data is skipped. If a read throws, the catch logs it, the
                // fields after it stay unset, and the partly filled object is still returned.
                if (payObj != null && payObj.has(KEY_ID)) {
                    weiXinPay.orderid = payObj.getString(KEY_ID);
                }
                if (payObj != null && payObj.has(KEY_PREPAYID)) {
                    weiXinPay.prepayId = payObj.getString(KEY_PREPAYID);
                }
                if (payObj != null && payObj.has(KEY_PACKAGEVALUE)) {
                    weiXinPay.packageValue = payObj.getString(KEY_PACKAGEVALUE);
                }
                if (payObj != null && payObj.has(KEY_NONCESTR)) {
                    weiXinPay.nonceStr = payObj.getString(KEY_NONCESTR);
                }
                if (payObj != null && payObj.has(KEY_TIMESTAMP)) {
                    weiXinPay.timeStamp = payObj.getString(KEY_TIMESTAMP);
                }
                if (payObj != null && payObj.has(KEY_SIGN)) {
                    weiXinPay.sign = payObj.getString(KEY_SIGN);
                }
            } catch (JSONException e) {
                MyLog.v(TAG, e.toString());
            }// end catch
        }
        return weiXinPay;
    }// end getOrderId

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * 获取data
     */
    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }// end getDataProto

}
