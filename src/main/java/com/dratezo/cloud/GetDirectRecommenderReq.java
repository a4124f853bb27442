/*
 * Request for command "c32" with no data object from this class; its reply is parsed by a
 * GetDirectRecommenderResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetDirectRecommenderReq extends BaseRequest {
    private static final String TAG = "GetDirectRecommenderReq";
    private Context mContext;
    /**
     * Built by getResponse on first use and reused on every later call for this request.
     */
    private GetDirectRecommenderResp mResponse;

    public GetDirectRecommenderReq(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
        return null;
    }

    @Override
    protected String getCommand() {
        return "c32";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetDirectRecommenderResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
