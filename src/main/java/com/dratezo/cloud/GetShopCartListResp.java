/*
 * Parses a shopping-cart reply into ShopCartList beans. getShopCartList checks the result code and
 * takes the data object from the cached getDataProto. It then walks the "d1" array and copies keys
 * i1 to i8 of each element into one bean. The id and quantity are converted to int and the rest
 * stay strings. An absent key leaves the bean's field at its default.
 */
package com.dratezo.cloud;

import com.dratezo.bean.ShopCartList;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopCartListResp extends BaseResponse {
    
    private static final String TAG = "GetShopCartListResp";

    private static final String KEY_SHOPCARTLIST = "d1";

    /**
     * Only i1 and i6 are parsed as integers; i2 to i5, i7 and i8 are stored as strings.
     */
    private static final String KEY_PRODUCT_ID = "i1";
    private static final String KEY_PRODUCT_NAME = "i2";
    private static final String KEY_PRODUCT_PRICE = "i3";
    private static final String KEY_PRODUCT_TYPE = "i4";
    private static final String KEY_PRODUCT_URL= "i5";
    
    private static final String KEY_PRODUCT_NUM = "i6";
    private static final String KEY_PRODUCT_STATE = "i7";
    private static final String KEY_PRODUCT_STOCK = "i8";

    private JSONObject jsonData;

    public GetShopCartListResp() {
        super();
    }

    public ArrayList<ShopCartList> getShopCartList() {

        // A failed result or a missing data object gives null, not an empty list.
        int ret = getResultProto();
        if (ret == BaseResponse.RESULT_FAILED) {
            return null;
        }

        JSONObject jsonObj = getDataProto();
        if (jsonObj == null) {
            return null;
        }

        ArrayList<ShopCartList> scList = new ArrayList<ShopCartList>();
        JSONArray scArrays;
        try {
            // A missing or non-array "d1" makes getJSONArray throw, and the method returns the
            // empty list; a present but empty array returns null instead.
            scArrays = jsonObj.getJSONArray(KEY_SHOPCARTLIST);
            if (scArrays == null) {
                return null;
            }
            if (scArrays.length() == 0) {
                return null;
            }
            for (int i = 0; i < scArrays.length(); i++) {
                JSONObject scObject = scArrays.getJSONObject(i);
                ShopCartList scInfo = new ShopCartList();
                if (scObject.has(KEY_PRODUCT_ID)) {
                    // The id arrives as a string and is parsed to int, so "12" gives 12. A
                    // non-numeric value raises NumberFormatException, which the JSONException
                    // catch does not handle, so it reaches the caller.
                    scInfo.product_ID = Integer.parseInt(scObject.getString(KEY_PRODUCT_ID));
                }
                if (scObject.has(KEY_PRODUCT_NAME)) {
                    scInfo.product_name = scObject.getString(KEY_PRODUCT_NAME);
                }
                if (scObject.has(KEY_PRODUCT_PRICE)) {
                    scInfo.product_price = scObject.getString(KEY_PRODUCT_PRICE);
                }
                if (scObject.has(KEY_PRODUCT_TYPE)) {
                    scInfo.product_type = scObject.getString(KEY_PRODUCT_TYPE);
                }
                if (scObject.has(KEY_PRODUCT_URL)) {
                    scInfo.product_url = scObject.getString(KEY_PRODUCT_URL);
                }
                if (scObject.has(KEY_PRODUCT_NUM)) {
                	// Same string-to-int conversion as product_ID, and the same
                	// NumberFormatException behaviour on a non-numeric value.
                	scInfo.product_num = Integer.parseInt(scObject.getString(KEY_PRODUCT_NUM));
                }
                if (scObject.has(KEY_PRODUCT_STATE)) {
                    scInfo.product_state = scObject.getString(KEY_PRODUCT_STATE);
                }
                if (scObject.has(KEY_PRODUCT_STOCK)) {
                    scInfo.product_stock = scObject.getString(KEY_PRODUCT_STOCK);
                }

                scList.add(scInfo);
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad element, and the beans built before it are returned.
            MyLog.v(TAG, e.toString());
        }

        return scList;
    }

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
