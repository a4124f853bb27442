/*
 * Extracts the order id string from a "c27" reply. getOrderId returns null when the result failed,
 * when there is no data object or when "d1" is absent. Otherwise it returns the value under "d1"
 * as read by getString.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUnionPayOrderResp extends BaseResponse {
    
    private static final String TAG = "GetUnionPayOrderResp";

    private static final String KEY_ID = "d1";

    private JSONObject jsonData;
    
    public GetUnionPayOrderResp() {
        super();
    }
    
    public String getOrderId() {
        
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }
        
        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }
        
        String id = null;
        try {
            if (jsonObj.has(KEY_ID)) {
                // getString converts a numeric value to its text, so 123 becomes "123".
                id = jsonObj.getString(KEY_ID);                
            }
            
        } catch (JSONException e) {
            MyLog.v(TAG, e.toString());
        } 
        
        return id;
    }
    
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
