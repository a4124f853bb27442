/*
 * Converts the saved-address reply into a list of ReceiptAddress beans, with any default address
 * moved to the front. getReceiptAddressList reads the "d1" array through the caching getDataProto
 * override and copies each string field that is present. There are three outcomes: null for a
 * failed result, missing data or an empty array; an empty list when "d1" is missing or malformed;
 * otherwise the parsed addresses, cut short at the first JSONException.
 */
package com.dratezo.cloud;

import com.dratezo.bean.ReceiptAddress;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有保存的收货地址的返回协议
 */
public class GetReceiptAddressResp extends BaseResponse {
    private static final String TAG = "GetReceiptAddressResp";
    private static final String KEY_RECEIPT = "d1";
    private static final String KEY_RECEIPT_ID = "i1";
    private static final String KEY_RECEIPT_NAME = "i2";
    private static final String KEY_RECEIPT_PHONE = "i3";
    private static final String KEY_RECEIPT_PROVINCE = "i4";
    private static final String KEY_RECEIPT_CITY = "i5";
    private static final String KEY_RECEIPT_REGION = "i6";
    private static final String KEY_RECEIPT_DETAILS = "i7";
    private static final String KEY_IS_DEFAULT = "i8";
    private JSONObject jsonData;
    
    public ArrayList<ReceiptAddress> getReceiptAddressList() {
        ArrayList<ReceiptAddress> receiptaddresslists = null;
        if ( getResultProto() == BaseResponse.RESULT_FAILED ) {
        } else {
            JSONObject data = getDataProto();
            if ( data == null ) {
            } else {
                // Non-null before the try, so a JSONException from a missing "d1" returns an empty
                // list, while an empty array below resets it to null.
                receiptaddresslists = new ArrayList<ReceiptAddress>();
                try {
                    JSONArray array = data.getJSONArray(KEY_RECEIPT);
                    if ( array == null || array.length() == 0 ) {
                        // Unlike GetOrderListResp, an empty address array is reported as null, so
                        // callers must check for null and not just for size.
                        receiptaddresslists = null;
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            ReceiptAddress r = new ReceiptAddress();
                            if ( o.has(KEY_RECEIPT_ID)) {
                                r.receiptID = o.getString(KEY_RECEIPT_ID);
                            }
                            if ( o.has(KEY_RECEIPT_NAME)) {
                                r.receipt_name = o.getString(KEY_RECEIPT_NAME);
                            }
                            if ( o.has(KEY_RECEIPT_PHONE)) {
                                r.receipt_phone = o.getString(KEY_RECEIPT_PHONE);
                            }
                            if ( o.has(KEY_RECEIPT_PROVINCE)) {
                                r.receipt_province = o.getString(KEY_RECEIPT_PROVINCE);
                            }
                            if ( o.has(KEY_RECEIPT_CITY)) {
                                r.receipt_city = o.getString(KEY_RECEIPT_CITY);
                            }
                            if ( o.has(KEY_RECEIPT_REGION)) {
                                r.receipt_region = o.getString(KEY_RECEIPT_REGION);
                            }
                            if ( o.has(KEY_RECEIPT_DETAILS)) {
                                r.receipt_details = o.getString(KEY_RECEIPT_DETAILS);
                            }
                            if ( o.has(KEY_IS_DEFAULT)) {
                                r.is_default = o.getString(KEY_IS_DEFAULT);
                            }
                            // An is_default of "1" inserts at index 0 and any other value appends;
                            // e.g. A(0), B(1), C(0) gives [B, A, C]. With two defaults, the later
                            // one ends up first.
                            if ( r.is_default.equals("1") ) {
                            	receiptaddresslists.add(0, r);
                            } else {
                            	receiptaddresslists.add(r);
                            }	
                        }
                    }
                } catch (JSONException e) {
                    // Only logged; addresses parsed before the failure stay in the returned list.
                    MyLog.v(TAG, e.toString());
                }
            }
        }
        return receiptaddresslists;
    }
    
    @Override
    public String toString() {
        return TAG;
    }
    
    @Override
    public JSONObject getDataProto() {
        // Caches the base class's data object once it is non-null.
        if (jsonData == null) {
            jsonData = super.getDataProto();
        }
        return jsonData;
    }
}
