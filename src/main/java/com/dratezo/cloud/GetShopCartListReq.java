/*
 * Request for command "c44". getData returns null, so no data body is built. getResponse gives
 * back one GetShopCartListResp, created on the first call and reused on every later call.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetShopCartListReq extends BaseRequest {

    private GetShopCartListResp mResponse;

    private static final String TAG = "GetShopCartListReq";

    public GetShopCartListReq(Context context) {
        super(context);
    }

    protected JSONObject getData() throws Exception {
        return null;
    }
    @Override
    protected String getCommand() {
        return "c44";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetShopCartListResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return TAG;
    }

    
}
