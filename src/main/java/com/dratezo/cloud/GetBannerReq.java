/*
 * Request for command "c37" that adds no data object of its own, since getData returns null, and
 * uses a GetBannerResp to parse the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetBannerReq extends BaseRequest {
    private static final String TAG = "GetBannerReq";
    
    /**
     * Created on the first getResponse call and handed back on every later one, so all callers of
     * this request share one response.
     */
    private GetBannerResp mResponse;

    public GetBannerReq(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
        return null;
    }

    @Override
    protected String getCommand() {
        return "c37";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetBannerResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
