/*
 * Parses a recommender's earnings reply into a RecommenderDetail. It reads uid and member type as
 * ints, the account as a string, the yearly, seasonal and monthly totals as doubles, and a list of
 * BalanceDetailInfo records from "d7". getDirectRecommenderDetail uses data cached by getDataProto
 * and returns null on a failed result or missing data. A JSONException is swallowed without
 * logging, so the returned bean can be partly filled with no trace.
 */
package com.dratezo.cloud;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.bean.RecommenderDetail;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐人的收益记录
 */
public class GetRecommenderBalanceDetailResp extends BaseResponse {
    private static final String TAG = "GetRecommenderBalanceDetailResp";
    private static final String KEY_UID = "d1";
    private static final String KEY_MEMBER_TYPE = "d2";
    private static final String KEY_ACCOUNT = "d3";
    private static final String KEY_YEAR_TOTAL = "d4";
    private static final String KEY_SEASON_TOTAL = "d5";
    private static final String KEY_MONTH_TOTAL = "d6";
    private static final String KEY_DATA_LIST = "d7";
    private static final String KEY_ID = "i1";
    private static final String KEY_DATE = "i2";
    private static final String KEY_TOTAL = "i3";
    private static final String KEY_SOURCE = "i4";
    private JSONObject jsonData;
    public RecommenderDetail getDirectRecommenderDetail() {
        RecommenderDetail detail = null;
        if ( getResultProto() == BaseResponse.RESULT_FAILED ) {
        } else {
            JSONObject data = getDataProto();
            if (data != null) {
            	// Created before parsing, so a parse failure still returns a bean rather than
            	// null.
            	detail = new RecommenderDetail();
                try {
                    if ( data.has(KEY_UID)) {
                    	// getInt, like the getDouble calls below, throws JSONException when the
                    	// value cannot be read as a number, and that ends parsing for all later
                    	// fields.
                    	detail.uid = data.getInt(KEY_UID);
                    }
                    if ( data.has(KEY_MEMBER_TYPE)) {
                    	detail.type = data.getInt(KEY_MEMBER_TYPE);
                    }
                    if ( data.has(KEY_ACCOUNT)) {
                    	detail.account = data.getString(KEY_ACCOUNT);
                    }
                    if ( data.has(KEY_YEAR_TOTAL)) {
                        detail.yearTotal = data.getDouble(KEY_YEAR_TOTAL);
                    }
                    if ( data.has(KEY_SEASON_TOTAL)) {
                        detail.seasonTotal = data.getDouble(KEY_SEASON_TOTAL);
                    }
                    if ( data.has(KEY_MONTH_TOTAL)) {
                        detail.monthTotal = data.getDouble(KEY_MONTH_TOTAL);
                    }
                    // The list is read last, so the scalar fields are already set if "d7" is
                    // missing or is not an array.
                    JSONArray array = data.getJSONArray(KEY_DATA_LIST);
                    if ( array == null || array.length() == 0 ){
                    } else {
                    	// The 5 is only an initial capacity; more records are added as needed.
                    	ArrayList<BalanceDetailInfo> balanceDetailInfos = new ArrayList<BalanceDetailInfo>(5);
                        for ( int i = 0; i < array.length(); i++ ) {
                            JSONObject o = array.getJSONObject(i);
                            BalanceDetailInfo info = new BalanceDetailInfo();
                            if ( o.has(KEY_ID)) {
                                info.incomeId = o.getInt(KEY_ID);
                            }
                            if ( o.has(KEY_DATE)) {
                                info.incomeDate = o.getString(KEY_DATE);
                            }
                            if ( o.has(KEY_TOTAL)) {
                                info.incomeTotal = o.getDouble(KEY_TOTAL);
                            }
                            if ( o.has(KEY_SOURCE)) {
                                info.incomeSource = o.getString(KEY_SOURCE);
                            }
                            // Logs the same top-level uid once per record, not a value taken from
                            // the record.
                            MyLog.v(TAG,"uid = "+detail.uid);
                            balanceDetailInfos.add(info);
                        }
                        // Attached only after every record has parsed; a failure partway through
                        // the list, or an empty "d7", leaves detail.list unset.
                        detail.list = balanceDetailInfos;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return detail;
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
