/*
 * Builds a search request: callers set the three public string fields, getData packs them under d1
 * to d3, and getResponse creates one SearchResp on first call and returns that same instance
 * afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class SearchReq extends BaseRequest {

	private SearchResp mResponse;

	private static final String TAG = "SearchReq";
	public static final String SEARCH_TITLE = "d1";
	public static final String SEARCH_MINID = "d2";
	public static final String SEARCH_SORT = "d3";
	public String search_title;
	public String search_minid;
	public String search_sort;

	public SearchReq(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		// A null field leaves its key out, since JSONObject.put with a null value removes the
		// mapping.
		data.put(SEARCH_TITLE, search_title);
		data.put(SEARCH_MINID, search_minid);
		data.put(SEARCH_SORT, search_sort);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c43";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new SearchResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
