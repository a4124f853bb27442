/*
 * Reads search results from a reply: getSearchList turns each object in the d1 array into a
 * SearchList, and getDataProto keeps the first non-null base data object so later calls reuse it.
 */
package com.dratezo.cloud;

import com.dratezo.bean.SearchList;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResp extends BaseResponse {

	private static final String TAG = "SearchResp";
	private static final String KEY_SEARCH = "d1";
	
	private static final String KEY_SEARCH_ID = "i1";
	private static final String KEY_SEARCH_NAME = "i2";
	private static final String KEY_SEARCH_PRICE = "i3";
	private static final String KEY_SEARCH_TYPE = "i4";
	private static final String KEY_SEARCH_URL = "i5";
	
	private JSONObject jsonData;

	/**
	 * Returns null on RESULT_FAILED, when there is no data object, or when d1 is an empty array. A
	 * missing or non-array d1 makes getJSONArray throw, so the empty list made just before is
	 * returned. An error part-way through keeps the entries already added.
	 */
	public ArrayList<SearchList> getSearchList() {
		ArrayList<SearchList> list = null;
		if (getResultProto() != BaseResponse.RESULT_FAILED) {
			JSONObject jsonData = getDataProto();
			if (jsonData != null) {
				list = new ArrayList<SearchList>();
				try {
					JSONArray jsonArray = jsonData.getJSONArray(KEY_SEARCH);
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							SearchList ml = new SearchList();
							// Each of i1 to i5 is copied only when present, so a missing key
							// leaves that SearchList field as the bean initialises it.
							if (obj.has(KEY_SEARCH_ID)) {
								ml.search_id = obj.getString(KEY_SEARCH_ID);
							}
							if (obj.has(KEY_SEARCH_NAME)) {
								ml.search_name = obj.getString(KEY_SEARCH_NAME);
							}
							if (obj.has(KEY_SEARCH_PRICE)) {
								ml.search_price = obj.getString(KEY_SEARCH_PRICE);
							}
							if (obj.has(KEY_SEARCH_TYPE)) {
								ml.search_type = obj.getString(KEY_SEARCH_TYPE);
							}
							if (obj.has(KEY_SEARCH_URL)) {
								ml.search_url = obj.getString(KEY_SEARCH_URL);
							}
							list.add(ml);
						}
					} else {
						list = null;
					}
				} catch (JSONException e) {
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return list;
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
