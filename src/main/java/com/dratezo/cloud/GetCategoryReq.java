/*
 * Request for command "c38" with no data object of its own; its replies are parsed by a
 * GetCategoryResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetCategoryReq extends BaseRequest {
    private static final String TAG = "GetCategoryReq";
    
    /**
     * Created in getResponse on first use and then reused, so each request hands out a single
     * response instance.
     */
    private GetCategoryResp mResponse;

    public GetCategoryReq(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
        return null;
    }

    @Override
    protected String getCommand() {
        return "c38";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetCategoryResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
