/*
 * Request for command "c36" that supplies a null data body. It returns the same GetVoucherResp
 * from each getResponse call, creating it on the first one.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetVoucherReq extends BaseRequest {

    private GetVoucherResp mResponse;

    private static final String TAG = "GetVoucherReq";

    public GetVoucherReq(Context context) {
        super(context);
    }

    protected JSONObject getData() throws Exception {
        return null;
    }
    @Override
    protected String getCommand() {
        return "c36";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetVoucherResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetVoucherReq";
    }

}
