/*
 * Request for command "c53" that sends max_id under "d1" and parses replies with a
 * GetCollectionResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetCollectionReq extends BaseRequest {
    private static final String TAG = "GetCollectionReq";
    private static final String KEY_MAX_ID = "d1";
    
    /**
     * Put into the data object on each getData call; while it is null, org.json's put removes "d1"
     * instead of storing it, so the data object is empty.
     */
    public String max_id = null;

    private GetCollectionResp mResponse;

    public GetCollectionReq(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();
        data.put(KEY_MAX_ID, max_id);
        return data;
    }

    @Override
    protected String getCommand() {
        return "c53";
    }

    @Override
    public BaseResponse getResponse() {
        // Created once on demand, then reused for this request.
        if (mResponse == null) {
            mResponse = new GetCollectionResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
