/*
 * Reads the sequence string from a "c5" reply. getSequence returns null on a failed result, a
 * missing data object or a missing "d1" key. Otherwise it returns the value of "d1" as a string. A
 * JSONException is logged and also gives null.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVCodeResp extends BaseResponse {
    
    private static final String TAG = "GetVCodeResp";

    private static final String KEY_SEQUENCE = "d1";
    
    private JSONObject jsonData;
    
    public GetVCodeResp() {
        super();
    }
    
    public String getSequence() {
        
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }
        
        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }
        
        
        String sequence = null;
        try {
            if (jsonObj.has(KEY_SEQUENCE)) {
                sequence = jsonObj.getString(KEY_SEQUENCE);                
            }
            
        } catch (JSONException e) {
            MyLog.v(TAG, e.toString());
        } 
        
        return sequence;
    }
    
    public String toString() {
        return TAG;
    }
    
    @Override
    public JSONObject getDataProto() {
        // Caches the first non-null base parse so repeated getSequence calls reuse it.
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
