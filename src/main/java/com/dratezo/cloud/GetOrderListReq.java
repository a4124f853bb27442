/*
 * Request for command "c51" whose data object carries type under "d1" and maxid under "d2";
 * replies are parsed by a GetOrderListResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetOrderListReq extends BaseRequest {
    private static final String TAG = "GetOrderListReq";
    private static final String KEY_TYPE = "d1";
    private static final String KEY_MAXID = "d2";
    
    /**
     * Both fields are read each time getData runs; a field left null is dropped by org.json's put,
     * so the data object then holds only the other key.
     */
    public String type = null;
    public String maxid = null;

    private GetOrderListResp mResponse;

    public GetOrderListReq(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();
        data.put(KEY_TYPE, type);
        data.put(KEY_MAXID, maxid);
        return data;
    }

    @Override
    protected String getCommand() {
        return "c51";
    }

    @Override
    public BaseResponse getResponse() {
        // One response per request, created on the first call and reused afterwards.
        if (mResponse == null) {
            mResponse = new GetOrderListResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
