/*
 * Request for command "c4" that supplies no data object of its own and uses a GetMyInfoResp to
 * read the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetMyInfoReq extends BaseRequest {
    private static final String TAG = "GetMyInfoReq";
    /**
     * Created on first use in getResponse and returned again on later calls.
     */
    private GetMyInfoResp mResponse;

    public GetMyInfoReq(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getData() throws Exception {
        return null;
    }

    @Override
    protected String getCommand() {
        return "c4";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetMyInfoResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
