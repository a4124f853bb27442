/*
 * Converts the "d1" array of a server reply into Collection objects with collection and product
 * ids, name, price, type, url and state, all read as strings from keys i1 to i7. getCollection
 * checks the result code and the data object from the caching getDataProto override, then fills
 * one Collection per entry. The per-entry key constants are public, unlike the others in this
 * file.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Collection;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCollectionResp extends BaseResponse {
	private static final String TAG = "GetCollectionResp";
	
	private static final String KEY_COLLECTION = "d1";
	
	public static final String KEY_COLLECTION_ID = "i1";
	public static final String KEY_PRODUCT_ID = "i2";
	public static final String KEY_COLLECTION_NAME = "i3";
	public static final String KEY_COLLECTION_PRICE = "i4";
	public static final String KEY_COLLECTION_TYPE = "i5";
	public static final String KEY_COLLECTION_URL = "i6";
	public static final String KEY_COLLECTION_STATE = "i7";
	
    /**
     * Cached result of the superclass getDataProto, reused once non-null.
     */
    private JSONObject jsonData;

    /**
     * Returns null on RESULT_FAILED, with no data object, or when "d1" is an empty array. When
     * "d1" is missing, the error is logged and the empty list created below is returned instead.
     */
    public ArrayList<Collection> getCollection() {
    	ArrayList<Collection> collectionList = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return collectionList;
        }

        JSONObject data = getDataProto();
        if (data == null) {
            return collectionList;
        }
        
        collectionList = new ArrayList<Collection>();
        JSONArray collections = null;
        try {
        	collections = data.getJSONArray(KEY_COLLECTION);
            if (collections == null || collections.length() == 0) {
            	collectionList = null;
            } else {
                for (int idx = 0; idx < collections.length(); ++idx) {
                	JSONObject collection = collections.getJSONObject(idx);
                	Collection cBean = new Collection();
                    // Each field is copied only when its key is present, so absent keys leave the
                    // Collection's own defaults in place.
                    if (collection.has(KEY_COLLECTION_ID)) {
                    	cBean.collection_id = collection.getString(KEY_COLLECTION_ID);
                    }
                    if (collection.has(KEY_PRODUCT_ID)) {
                    	cBean.product_id = collection.getString(KEY_PRODUCT_ID);
                    }
                    if (collection.has(KEY_COLLECTION_NAME)) {
                    	cBean.collection_name = collection.getString(KEY_COLLECTION_NAME);
                    }
                    if (collection.has(KEY_COLLECTION_PRICE)) {
                    	cBean.collection_price = collection.getString(KEY_COLLECTION_PRICE);
                    }
                    if (collection.has(KEY_COLLECTION_TYPE)) {
                    	cBean.collection_type = collection.getString(KEY_COLLECTION_TYPE);
                    }
                    if (collection.has(KEY_COLLECTION_URL)) {
                    	cBean.collection_url = collection.getString(KEY_COLLECTION_URL);
                    }
                    if (collection.has(KEY_COLLECTION_STATE)) {
                    	cBean.collection_state = collection.getString(KEY_COLLECTION_STATE);
                    }
                    collectionList.add(cBean);
                }
            }
        } catch (JSONException e) {
        	// Entries parsed before the failure remain in the returned list.
        	MyLog.v(TAG, e.toString());
        }
        
        return collectionList;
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
