/*
 * Turns the data object of a score reply into a list of Score beans. getScoreList checks the
 * result code first, then reads the "d1" array. It copies keys i1 to i5 of each element into one
 * Score and leaves a field unset when its key is absent. getDataProto caches the parsed data
 * object, so repeated calls reuse it.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Score;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScoreResp extends BaseResponse {
    
    private static final String TAG = "GetScoreResp";

    /**
     * Top-level key of the score array inside the data object.
     */
    private static final String KEY_SCORE = "d1";

    /**
     * Per-entry keys; each one is read as a string into the Score field of the matching name.
     */
    private static final String KEY_SCORE_ID = "i1";
    private static final String KEY_SCORE_NAME = "i2";
    private static final String KEY_SCORE_TIME = "i3";
    private static final String KEY_SCORE_TITLE = "i4";
    private static final String KEY_SCORE_STAR= "i5";

    private JSONObject jsonData;

    
    public GetScoreResp() {
        super();
    }
    
    public ArrayList<Score> getScoreList() {
        
        // A failed result gives null rather than an empty list, so callers must check for null.
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }
        
        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }
        
        ArrayList<Score> transList = new ArrayList<Score>();     
        JSONArray transArrays;
        try {
            // getJSONArray throws when "d1" is missing or is not an array, and the catch then
            // leads to the empty list being returned; a present but empty array returns null
            // instead.
            transArrays = jsonObj.getJSONArray(KEY_SCORE);
            if (transArrays == null) {
                return null;
            }
            if (transArrays.length() == 0) {
                return null;
            }
            // Example: [{"i1":"3","i5":"4"}] yields one Score with score_id "3" and score_star
            // "4", and the other three fields untouched.
            for (int i = 0; i < transArrays.length(); i++) {
                JSONObject transObject = transArrays.getJSONObject(i);
                Score transInfo = new Score();
                if (transObject.has(KEY_SCORE_ID)) {
                    transInfo.score_id= transObject.getString(KEY_SCORE_ID);
                } 
                if (transObject.has(KEY_SCORE_NAME)) {
                    transInfo.score_name = transObject.getString(KEY_SCORE_NAME);
                }
                if (transObject.has(KEY_SCORE_TIME)) {
                    transInfo.score_time = transObject.getString(KEY_SCORE_TIME);
                }
                if (transObject.has(KEY_SCORE_TITLE)) {
                    transInfo.score_title = transObject.getString(KEY_SCORE_TITLE);
                }
                if (transObject.has(KEY_SCORE_STAR)) {
                    transInfo.score_star = transObject.getString(KEY_SCORE_STAR);
                }
                
                transList.add(transInfo);
            }
        } catch (JSONException e) {
            // A malformed element stops the loop, and the entries parsed before it are still
            // returned.
            MyLog.v(TAG, e.toString());
        } 
        
        return transList;
    }
    
    public String toString() {
        return "GetScoreResp";
    }
    
    @Override
    public JSONObject getDataProto() {
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
