/*
 * Parses the product-details reply into a single ProductDetails bean. getProductDetails reads the
 * product's string fields from the "d1" object and a list of banner image URLs from the "d2"
 * array, using data cached by the getDataProto override. It returns null on a failed result or
 * missing data. Otherwise it returns a bean that may be only partly filled, because a
 * JSONException is logged and parsing stops where the exception occurred.
 */
package com.dratezo.cloud;

import com.dratezo.bean.ProductDetails;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *通过商品ID获取商品详细信息的返回协议
 */
public class GetProductDetailsResp extends BaseResponse {
    private static final String TAG = "GetProductDetailsResp";
    private static final String KEY_PRODUCTDETAILS = "d1";
    private static final String KEY_PRODUCTDETAILS_URL = "d2";

    /**
     * This key and KEY_BANNER_URL are both "i1" but apply to different objects: the product ID is
     * read inside "d1", and the URL inside each "d2" element.
     */
    private static final String KEY_PRODUCTID = "i1";
    private static final String KEY_BANNER_URL = "i1";
    private static final String KEY_TITLE = "i2";
    private static final String KEY_PRICE = "i3";
    private static final String KEY_TYPE = "i4";
    private static final String KEY_SPECIAL = "i5";
    private static final String KEY_NUM = "i6";
    private static final String KEY_BIG_URL = "i7";
    private static final String KEY_IS_COLLECTION = "i8";
    private static final String KEY_PRODUCT_STATE = "i9";
    private JSONObject jsonData;
    
    /**
     * 返回商品详细信息
     */
    public ProductDetails getProductDetails() {
        ProductDetails details = null;
        if ( getResultProto() != BaseResponse.RESULT_FAILED ) {
            JSONObject data = getDataProto();
            if ( data != null ) {
                // Created before the try, so a missing "d1" object returns an empty bean rather
                // than null.
                details = new ProductDetails();
                try {
                    // getJSONObject throws if "d1" is missing or is not an object, and that also
                    // skips the banner list below.
                    JSONObject dataObject = data.getJSONObject(KEY_PRODUCTDETAILS);
                    if ( dataObject != null ) {
                        if ( dataObject != null && dataObject.has(KEY_PRODUCTID) ) {
                        	details.productID = dataObject.getString(KEY_PRODUCTID);
                        }
                        if ( dataObject != null && dataObject.has(KEY_TITLE) ) {
                            details.title = dataObject.getString(KEY_TITLE);
                        }
                        if ( dataObject != null && dataObject.has(KEY_PRICE) ) {
                            details.price = dataObject.getString(KEY_PRICE);
                        }
                        if ( dataObject != null && dataObject.has(KEY_TYPE) ) {
                            details.type = dataObject.getString(KEY_TYPE);
                        }
                        if ( dataObject != null && dataObject.has(KEY_SPECIAL) ) {
                            details.special = dataObject.getString(KEY_SPECIAL);
                        }
                        if ( dataObject != null && dataObject.has(KEY_NUM) ) {
                            details.num = dataObject.getString(KEY_NUM);
                        }
                        if ( dataObject != null && dataObject.has(KEY_BIG_URL) ) {
                            details.big_url = dataObject.getString(KEY_BIG_URL);
                        }
                        if ( dataObject != null && dataObject.has(KEY_IS_COLLECTION) ) {
                            details.is_collection = dataObject.getString(KEY_IS_COLLECTION);
                        }
                        if ( dataObject != null && dataObject.has(KEY_PRODUCT_STATE) ) {
                            details.product_state = dataObject.getString(KEY_PRODUCT_STATE);
                        }
                    }
                    // Read after the detail fields, so a missing "d2" still leaves those fields
                    // set but leaves banner_url untouched.
                    JSONArray array = data.getJSONArray(KEY_PRODUCTDETAILS_URL);
                    if ( array == null || array.length() == 0 ) {
                    } else {
                    	ArrayList<String> banner_urls = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Array entries without an "i1" key are skipped, so the banner list
                            // can be shorter than the array; e.g. three entries with one lacking
                            // "i1" give two URLs.
                            if ( o.has(KEY_BANNER_URL) ) {
                                banner_urls.add(o.getString(KEY_BANNER_URL));
                            }
                        }
                        // Assigned only when the array is non-empty; an empty "d2" leaves
                        // banner_url at the bean's default.
                        details.banner_url = banner_urls;
                    }
                } catch (JSONException e) {
                    MyLog.v(TAG, e.toString());
                }
            }
        }
        return details;
    }
    
    @Override
    public String toString() {
        return TAG;
    }
    
    @Override
    public JSONObject getDataProto() {
        // Caches the first non-null data object from the base class; a null result is retried on
        // the next call.
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
