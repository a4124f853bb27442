/*
 * Request for command c33 that sends an integer uid under "d1" and yields a
 * GetRecommenderBalanceDetailResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取推荐人的收益记录
 * c33
 */
public class GetRecommenderBalanceDetailReq extends BaseRequest {
    private static final String TAG = "GetRecommenderBalanceDetailReq";
    private static final String KEY_UID = "d1";
    /**
     * A primitive, so it is always sent; if it is never assigned, the payload carries 0.
     */
    public int uid; 
    private GetRecommenderBalanceDetailResp mResponse;
    private Context mContext;

    public GetRecommenderBalanceDetailReq(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();
        // put(String, int) stores the value as a JSON number, not a string.
        data.put(KEY_UID, uid);
        return data;
    }

    @Override
    protected String getCommand() {
        return "c33";
    }

    @Override
    public BaseResponse getResponse() {
        // One response instance per request, created on the first call.
        if (mResponse == null) {
            mResponse = new GetRecommenderBalanceDetailResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }

}
