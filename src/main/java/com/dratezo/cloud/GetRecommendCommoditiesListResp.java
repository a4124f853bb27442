/*
 * Parses the commodity-list reply into a RecommendCommoditiesList that holds the server's version
 * string and its RecommendCommodities items. getRecommendCommoditiesList reads the top-level
 * version from "d1" and then each item's fields from the "d2" array, using data cached by
 * getDataProto. It returns null on a failed result or missing data; otherwise it returns a
 * container that may lack rcList.
 */
package com.dratezo.cloud;

import com.dratezo.bean.rc.RecommendCommodities;
import com.dratezo.bean.rc.RecommendCommoditiesList;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 换购商品
 * 获取换购商品列表的返回协议
 */
public class GetRecommendCommoditiesListResp extends BaseResponse {
	private static final String TAG = "GetRecommendCommoditiesListResp";
	private static final String KEY_RECOMMEND_COMMODITIES_VERSION = "d1";
	private static final String KEY_RECOMMEND_COMMODITIES = "d2";
	private static final String KEY_COMMODITYID = "i1";
	private static final String KEY_TITLE = "i2";
	private static final String KEY_PRICE = "i3";
	private static final String KEY_TYPE = "i4";
	private static final String KEY_URL = "i5";
	private JSONObject jsonData;
	
	public RecommendCommoditiesList getRecommendCommoditiesList() {
		RecommendCommoditiesList list = null;
		if (getResultProto() == BaseResponse.RESULT_FAILED) {
		} else {
			JSONObject data = getDataProto();
			if (data == null) {
			} else {
				list = new RecommendCommoditiesList();
				try {
					if ((data != null) && data.has(KEY_RECOMMEND_COMMODITIES_VERSION)) {
						// The version is read before the array, so it survives even when "d2" is
						// missing and getJSONArray throws.
						list.version = data.getString(KEY_RECOMMEND_COMMODITIES_VERSION);
					}
					JSONArray array = data.getJSONArray(KEY_RECOMMEND_COMMODITIES);
					if (array == null || array.length() == 0) {
					} else {
						// The item list is built locally and attached only after the loop, so a
						// JSONException partway through the array leaves rcList unset rather than
						// partly filled.
						ArrayList<RecommendCommodities> rc_lists = new ArrayList<RecommendCommodities>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							RecommendCommodities r = new RecommendCommodities();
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
							rc_lists.add(r);
						}
						// An empty "d2" also leaves rcList unset.
						list.rcList = rc_lists;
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
		// Caches the first non-null data object from the base class.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
