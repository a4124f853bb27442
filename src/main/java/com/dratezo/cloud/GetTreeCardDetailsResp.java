/*
 * Merges the income and outcome arrays of a "c19" reply into one list of TreeCardDetailList beans.
 * getTreeCardList reads "d1" first and tags each entry with type 2, then appends the "d2" entries
 * tagged with type 1, so income entries always come before outcome entries. Both kinds fill the
 * income-named fields of the bean, and type is the only thing that tells them apart. The data
 * object comes from getDataProto, which caches the base parse.
 */
package com.dratezo.cloud;

import com.dratezo.bean.TreeCardDetailList;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTreeCardDetailsResp extends BaseResponse {
    
    private static final String TAG = "GetTreeCardDetailsResp";

    private static final String KEY_INCOME = "d1";
    private static final String KEY_OUTCOME = "d2";
    /**
     * Income and outcome keys share strings but not meaning: "i2" is the income total but the
     * outcome order id, and "i4" is the income source but the outcome total.
     */
    private static final String KEY_INCOME_ID = "i1";
    private static final String KEY_OUTCOME_ID = "i1";
    private static final String KEY_INCOME_TOTAL = "i2";
    private static final String KEY_OUTCOME_ORDER_ID= "i2";
    private static final String KEY_INCOME_DATE = "i3";
    private static final String KEY_OUTCOME_DATE = "i3";
    private static final String KEY_INCOME_SOURCE = "i4";
    private static final String KEY_OUTCOME_TOTAL= "i4";
    private JSONObject jsonData;
    
    public GetTreeCardDetailsResp() {
        super();
    }
    
    public ArrayList<TreeCardDetailList> getTreeCardList() {
        
        // A failed result or a missing data object returns null.
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }
        
        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }
        
        ArrayList<TreeCardDetailList> transList = new ArrayList<TreeCardDetailList>();     
        JSONArray transArrays;
        try {
            // An empty or missing "d1" ends the method before "d2" is read, even when outcome
            // entries exist. An empty array returns null, and a missing one throws into the catch,
            // which gives an empty list.
            transArrays = jsonObj.getJSONArray(KEY_INCOME);           
            if (transArrays == null) {
                return null;
            }
            if (transArrays.length() == 0) {
                return null;
            }
            for (int i = 0; i < transArrays.length(); i++) {
                JSONObject transObject = transArrays.getJSONObject(i);
                TreeCardDetailList transInfo = new TreeCardDetailList();
                if (transObject.has(KEY_INCOME_ID)) {
                    // Read with getInt, which accepts a numeric string as well as a number.
                    transInfo.incomeId = transObject.getInt(KEY_INCOME_ID);
                } 
                if (transObject.has(KEY_INCOME_TOTAL)) {
                    transInfo.incomeTotal = transObject.getString(KEY_INCOME_TOTAL);
                }
                if (transObject.has(KEY_INCOME_DATE)) {
                    transInfo.incomeDate = transObject.getString(KEY_INCOME_DATE);
                }
                if (transObject.has(KEY_INCOME_SOURCE)) {
                    transInfo.incomeSource = transObject.getString(KEY_INCOME_SOURCE);
                }
                
                // income entry
                transInfo.type = 2;
                
                MyLog.v(TAG, "id = " + transInfo.incomeId);
                
                transList.add(transInfo);
            }
            
            JSONArray transArrays1;
                // "d2" is read only after the income loop. If it is missing, getJSONArray throws
                // and the income entries already in transList are returned.
                transArrays1 = jsonObj.getJSONArray(KEY_OUTCOME);
                if (transArrays1 == null) {
                    return null;
                }
                // An empty outcome array is not treated as a failure; the income list is returned
                // as it stands.
                if (transArrays1.length() == 0) {
                    return transList;
                }
                for (int i = 0; i < transArrays1.length(); i++) {
                    JSONObject transObject = transArrays1.getJSONObject(i);
                    TreeCardDetailList transInfo = new TreeCardDetailList();
                    // Outcome values go into the income-named fields: the id into incomeId, "i4"
                    // into incomeTotal and "i2" into incomeSource. For example,
                    // {"i1":5,"i2":"A1","i4":"9.5"} gives incomeId 5, incomeTotal "9.5",
                    // incomeSource "A1" and type 1.
                    if (transObject.has(KEY_OUTCOME_ID)) {
                        transInfo.incomeId = transObject.getInt(KEY_OUTCOME_ID);
                    }
                    if (transObject.has(KEY_OUTCOME_TOTAL)) {
                        transInfo.incomeTotal = transObject.getString(KEY_OUTCOME_TOTAL);
                    }
                    if (transObject.has(KEY_OUTCOME_DATE)) {
                        transInfo.incomeDate = transObject.getString(KEY_OUTCOME_DATE);
                    }
                    if (transObject.has(KEY_OUTCOME_ORDER_ID)) {
                        transInfo.incomeSource = transObject.getString(KEY_OUTCOME_ORDER_ID);
                    }
                    
                    // outcome entry
                    transInfo.type = 1;
                    
                    transList.add(transInfo);
                }
            
            
        } catch (JSONException e) {
            
        } 
        
        return transList;
    }



    @Override
    public String toString() {
        return "GetTreeCardDetailsResp";
    }
    
    @Override
    public JSONObject getDataProto() {
        // Caches the first non-null base parse so later calls reuse it.
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
