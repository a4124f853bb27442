/*
 * Builds Category objects from the "d1" array of a server reply, reading type, title and url from
 * keys i1, i2 and i3. getCategory checks the result code, fetches the data object through the
 * caching getDataProto override and creates one Category per entry, setting only the fields
 * present.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Category;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryResp extends BaseResponse {
	private static final String TAG = "GetCategoryResp";
	
	private static final String KEY_CATEGORY = "d1";
	
	private static final String KEY_CATEGORY_TYPE = "i1";
	private static final String KEY_CATEGORY_NAME = "i2";
	private static final String KEY_CATEGORY_URL = "i3";
	
	
    private JSONObject jsonData;

    /**
     * Returns null for RESULT_FAILED, a null data object or an empty "d1" array; an absent "d1" is
     * only logged, so the empty list is returned.
     */
    public ArrayList<Category> getCategory() {
    	ArrayList<Category> categoryList = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return categoryList;
        }

        JSONObject data = getDataProto();
        if (data == null) {
            return categoryList;
        }
        
        categoryList = new ArrayList<Category>(4);
        JSONArray categorys = null;
        try {
        	categorys = data.getJSONArray(KEY_CATEGORY);
            if (categorys == null || categorys.length() == 0) {
            	categoryList = null;
            } else {
                for (int idx = 0; idx < categorys.length(); ++idx) {
                	JSONObject category = categorys.getJSONObject(idx);
                	Category cBean = new Category();
                    if (category.has(KEY_CATEGORY_TYPE)) {
                    	cBean.type = category.getString(KEY_CATEGORY_TYPE);
                    }
                    if (category.has(KEY_CATEGORY_NAME)) {
                    	// The "i2" value goes into title, although the constant is called
                    	// KEY_CATEGORY_NAME.
                    	cBean.title = category.getString(KEY_CATEGORY_NAME);
                    }
                    if (category.has(KEY_CATEGORY_URL)) {
                    	cBean.url = category.getString(KEY_CATEGORY_URL);
                    }
                    categoryList.add(cBean);
                }
            }
        } catch (JSONException e) {
        	// Parsing stops at the first failing entry, but categories already added stay in the
        	// returned list.
        	MyLog.v(TAG, e.toString());
        }
        
        return categoryList;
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
