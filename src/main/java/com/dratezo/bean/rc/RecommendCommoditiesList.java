/*
 * Holds a version tag and a list of recommended commodities; toString turns them into JSON text:
 * an object with version and an rcList array of per-item objects.
 */
package com.dratezo.bean.rc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCommoditiesList {
	public ArrayList<RecommendCommodities> rcList;
	public String version;

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject itemObj = null;

		try {
			// rcList must be set before this runs; an item field that is null is left out of its
			// object, because org.json drops a key put with null.
			for (int i = 0; i < rcList.size(); i++) {
				itemObj = new JSONObject();
				itemObj.put("commodityID", rcList.get(i).commodityID);
				itemObj.put("title", rcList.get(i).title);
				itemObj.put("price", rcList.get(i).price);
				itemObj.put("type", rcList.get(i).type);
				itemObj.put("url", rcList.get(i).url);
				array.put(itemObj);
			}
			obj.put("version", version);
			obj.put("rcList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
