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
    private JSONObject jsonData;

    /**
     * Returns null only for result code 201. Any other code gives a WeiXinPay, even when the data
     * object is missing.
     */
    public WeiXinPay getOrderId() {
        WeiXinPay mOrderId = null;
        int result = getResultProto();
        if (result == BaseResponse.RESULT_FAILED) {
            mOrderId = null;
        } else {
            JSONObject user = getDataProto();
            mOrderId = new WeiXinPay();

            // Fields are read in key order, d1 to d6. A JSONException stops at the failing key, so
            // earlier fields are kept and later ones stay unset.
            try {
                if (user != null && user.has(KEY_ID)) {
                    mOrderId.orderid = user.getString(KEY_ID);
                }
                if (user != null && user.has(KEY_PREPAYID)) {
                    mOrderId.prepayId = user.getString(KEY_PREPAYID);
                }
                if (user != null && user.has(KEY_PACKAGEVALUE)) {
                    mOrderId.packageValue = user.getString(KEY_PACKAGEVALUE);
                }
                if (user != null && user.has(KEY_NONCESTR)) {
                    mOrderId.nonceStr = user.getString(KEY_NONCESTR);
                }
                if (user != null && user.has(KEY_TIMESTAMP)) {
                    mOrderId.timeStamp = user.getString(KEY_TIMESTAMP);
                }
                if (user != null && user.has(KEY_SIGN)) {
                    mOrderId.sign = user.getString(KEY_SIGN);
                }
            } catch (JSONException e) {
                MyLog.v(TAG, e.toString());
            }// end catch
        }
        return mOrderId;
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
