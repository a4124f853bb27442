/*
 * Parses the typed commodity reply into a list of RecommendCommoditiesType items read from the
 * "d1" array. getRecommendCommoditiesType returns null for a failed result, missing data or an
 * empty array. It returns an empty list if "d1" is missing or malformed, and otherwise the items
 * parsed before any JSONException.
 */
package com.dratezo.cloud;

import com.dratezo.bean.RecommendCommoditiesType;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取具体分类的换购商品的返回协议
 */
public class GetRecommendCommoditiesTypeResp extends BaseResponse {
	private static final String TAG = "GetRecommendCommoditiesTypeResp";
	private static final String KEY_RECOMMEND_COMMODITIES = "d1";
	private static final String KEY_COMMODITYID = "i1";
	private static final String KEY_TITLE = "i2";
	private static final String KEY_PRICE = "i3";
	private static final String KEY_TYPE = "i4";
	private static final String KEY_URL = "i5";
	private JSONObject jsonData;
	
	public ArrayList<RecommendCommoditiesType> getRecommendCommoditiesType() {
		ArrayList<RecommendCommoditiesType> types = null;
		if (getResultProto() == BaseResponse.RESULT_FAILED) {
		} else {
			JSONObject data = getDataProto();
			if (data == null) {
			} else {
				// Logs the whole data object at error level on every call that reaches parsing,
				// before any item is read.
				MyLog.e("data", data.toString());
				// Set before the try, so a missing "d1" returns an empty list; an empty array
				// resets it to null below.
				types = new ArrayList<RecommendCommoditiesType>();
				try {
					JSONArray array = data.getJSONArray(KEY_RECOMMEND_COMMODITIES);
					if (array == null || array.length() == 0) {
						types = null;
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							RecommendCommoditiesType r = new RecommendCommoditiesType();
							if (o.has(KEY_COMMODITYID)) {
								r.commodityID = o.getString(KEY_COMMODITYID);
							}
							if (o.has(KEY_TITLE)) {
								r.title = o.getString(KEY_TITLE);
							}
							if (o.has(KEY_PRICE)) {
								r.price = o.getString(KEY_PRICE);
							}
							if (o.has(KEY_TYPE)) {
								r.type = o.getString(KEY_TYPE);
							}
							if (o.has(KEY_URL)) {
								r.url = o.getString(KEY_URL);
							}
							// Items are added as they are parsed, so an exception partway through
							// the array returns only the earlier items.
							types.add(r);
						}
					}
				} catch (JSONException e) {
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return types;
	}

	@Override
	public String toString() {
		return TAG;
	}
	
	@Override
	public JSONObject getDataProto() {
		// Caches the first non-null data object.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
