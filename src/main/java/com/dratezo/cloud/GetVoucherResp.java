/*
 * Turns a voucher reply into a list of Voucher beans. getVoucher checks the result code and reads
 * the data object through the caching getDataProto. It then maps keys i1 to i6 of each element of
 * the "d1" array onto the Voucher fields as strings, and an absent key leaves its field unset.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Voucher;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVoucherResp extends BaseResponse {
    
    private static final String TAG = "GetVoucherResp";

    private static final String KEY_VOUCHER = "d1";

    /**
     * These per-entry keys are public, unlike in the other replies, so other classes can refer to
     * them directly.
     */
    public static final String KEY_VOUCHER_ID = "i1";
    public static final String KEY_VOUCHER_MONEY = "i2";
    public static final String KEY_VOUCHER_STATE = "i3";
    public static final String KEY_VOUCHER_S_TIME = "i4";
    public static final String KEY_VOUCHER_F_TIME = "i5";
    public static final String KEY_VOUCHER_U_TIME = "i6";


    private JSONObject jsonData;

    
    public GetVoucherResp() {
        super();
    }
    
    public ArrayList<Voucher> getVoucher() {
        
        // Null for a failed result or a missing data object.
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }
        
        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }
        
        ArrayList<Voucher> transList = new ArrayList<Voucher>();     
        JSONArray transArrays;
        try {
            // A missing "d1" throws and the empty list is returned; an empty "d1" returns null.
            transArrays = jsonObj.getJSONArray(KEY_VOUCHER);
            if (transArrays == null) {
                return null;
            }
            if (transArrays.length() == 0) {
                return null;
            }
            // Example: [{"i1":"8","i2":"20","i3":"1"}] gives one Voucher with voucher_id "8",
            // voucher_money "20" and voucher_state "1", and the three time fields unset.
            for (int i = 0; i < transArrays.length(); i++) {
                JSONObject transObject = transArrays.getJSONObject(i);
                Voucher transInfo = new Voucher();
                if (transObject.has(KEY_VOUCHER_ID)) {
                    transInfo.voucher_id= transObject.getString(KEY_VOUCHER_ID);
                } 
                if (transObject.has(KEY_VOUCHER_MONEY)) {
                    transInfo.voucher_money = transObject.getString(KEY_VOUCHER_MONEY);
                }
                if (transObject.has(KEY_VOUCHER_STATE)) {
                    transInfo.voucher_state = transObject.getString(KEY_VOUCHER_STATE);
                }
                if (transObject.has(KEY_VOUCHER_S_TIME)) {
                    transInfo.voucher_s_time = transObject.getString(KEY_VOUCHER_S_TIME);
                }
                if (transObject.has(KEY_VOUCHER_F_TIME)) {
                    transInfo.voucher_f_time = transObject.getString(KEY_VOUCHER_F_TIME);
                }
                if (transObject.has(KEY_VOUCHER_U_TIME)) {
                    transInfo.voucher_u_time = transObject.getString(KEY_VOUCHER_U_TIME);
                }

                
                transList.add(transInfo);
            }
        } catch (JSONException e) {
            // The exception is logged at verbose level, and vouchers parsed before the bad element
            // are still returned.
            MyLog.v(TAG, e.toString());
        } 
        
        return transList;
    }
    
    public String toString() {
        return "GetVoucherResp";
    }
    
    @Override
    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
