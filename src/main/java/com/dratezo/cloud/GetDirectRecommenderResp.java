/*
 * Reads the "d1" array of a server reply into DirectRecommender objects, taking an int uid and
 * member type, a string account and a double total from keys i1 to i4. getDirectRecommenderList
 * checks the result code, obtains the data object from the caching getDataProto override and
 * builds one object per entry, setting only present keys and logging each uid.
 */
package com.dratezo.cloud;

import com.dratezo.bean.DirectRecommender;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDirectRecommenderResp extends BaseResponse {
    private static final String TAG = "GetDirectRecommenderResp";
    
    private static final String KEY_DATA = "d1";
    
    private static final String KEY_UID = "i1";
    private static final String KEY_MEMBER_TYPE = "i2";
    private static final String KEY_ACCOUNT = "i3";
    private static final String KEY_TOTAL= "i4";

    private JSONObject jsonData;
    
    /**
     * Null means RESULT_FAILED, no data object, or an empty "d1" array; a missing "d1" returns the
     * empty list allocated below. A JSONException partway through, such as an "i1" that cannot be
     * read as an int, returns the recommenders parsed before it.
     */
    public ArrayList<DirectRecommender> getDirectRecommenderList() {
        ArrayList<DirectRecommender> directRecommenderList = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return directRecommenderList;
        }
        
        JSONObject data = getDataProto();
        if (data == null) {
            return directRecommenderList;
        }
        
        directRecommenderList = new ArrayList<DirectRecommender>(5);
        JSONArray recommenders = null;
        try {
            recommenders = data.getJSONArray(KEY_DATA);
            if (recommenders == null || recommenders.length() == 0) {
                directRecommenderList = null;
            } else {
                for (int idx = 0; idx < recommenders.length(); ++idx) {
                    JSONObject directRecommender = recommenders.getJSONObject(idx);
                    DirectRecommender dr = new DirectRecommender();
                    if (directRecommender.has(KEY_UID)) {
                        dr.uid = directRecommender.getInt(KEY_UID);
                    }
                    if (directRecommender.has(KEY_MEMBER_TYPE)) {
                        dr.type = directRecommender.getInt(KEY_MEMBER_TYPE);
                    }
                    if (directRecommender.has(KEY_ACCOUNT)) {
                        dr.account = directRecommender.getString(KEY_ACCOUNT);
                    }
                    if (directRecommender.has(KEY_TOTAL)) {
                        // Read as a double, so a fractional total such as 12.5 keeps its decimals.
                        dr.total = directRecommender.getDouble(KEY_TOTAL);
                    }
                    MyLog.v(TAG, "uid = " + dr.uid);
                    directRecommenderList.add(dr);
                }
            }
        } catch (JSONException e) {
            return directRecommenderList;
        }

        return directRecommenderList;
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
