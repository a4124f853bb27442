/*
 * Parses the "d1" array of a server reply into Banner objects, each with an image url, details
 * url, type and title taken from keys i1 to i4. getBanner checks the result code and the data
 * object returned by the caching getDataProto override, then builds one Banner per array entry,
 * setting only the keys present.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Banner;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerResp extends BaseResponse {
	private static final String TAG = "GetBannerResp";
	
	private static final String KEY_BANNER = "d1";
	
	private static final String KEY_BANNER_URL = "i1";
	private static final String KEY_BANNER_DETAILS_URL = "i2";
	private static final String KEY_BANNER_DETAILS_TYPE = "i3";
	private static final String KEY_BANNER_DETAILS_TITLE = "i4";
	
    /**
     * Cache of the superclass data object; once it is non-null, getBanner re-reads this same
     * object.
     */
    private JSONObject jsonData;

    /**
     * Yields null on RESULT_FAILED, with a null data object, or for an empty "d1" array. When "d1"
     * is absent, the JSONException is only logged and the empty list allocated below comes back,
     * so callers can get either null or an empty list.
     */
    public ArrayList<Banner> getBanner() {
    	ArrayList<Banner> bannerList = null;
        if (getResultProto() == BaseResponse.RESULT_FAILED) {
            return bannerList;
        }

        JSONObject data = getDataProto();
        if (data == null) {
            return bannerList;
        }
        
        bannerList = new ArrayList<Banner>(3);
        JSONArray banners = null;
        try {
        	banners = data.getJSONArray(KEY_BANNER);
            if (banners == null || banners.length() == 0) {
            	bannerList = null;
            } else {
                for (int idx = 0; idx < banners.length(); ++idx) {
                    JSONObject banner = banners.getJSONObject(idx);
                    Banner bBean = new Banner();
                    if (banner.has(KEY_BANNER_URL)) {
                    	bBean.url = banner.getString(KEY_BANNER_URL);
                    }
                    if (banner.has(KEY_BANNER_DETAILS_URL)) {
                    	bBean.details_url = banner.getString(KEY_BANNER_DETAILS_URL);
                    }
                    if (banner.has(KEY_BANNER_DETAILS_TYPE)) {
                    	bBean.type = banner.getString(KEY_BANNER_DETAILS_TYPE);
                    }
                    if (banner.has(KEY_BANNER_DETAILS_TITLE)) {
                    	bBean.title = banner.getString(KEY_BANNER_DETAILS_TITLE);
                    }
                    bannerList.add(bBean);
                }
            }
        } catch (JSONException e) {
        	// The list is still returned after logging, holding whatever banners were added before
        	// the failing entry.
        	MyLog.v(TAG, e.toString());
        }
        
        return bannerList;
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
