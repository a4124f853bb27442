/*
 * Sends command "c5" with the caller's phone and type under "d1" and "d2". The request is paired
 * with a single GetVCodeResp, which getResponse creates on the first call and returns after that.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * Requests a verification code for the given phone number and code type.
 */
public class GetVCodeReq extends BaseRequest {

    private Context mContext;
    private GetVCodeResp mResponse;

    private static final String TAG = "GetVCodeReq";

    private static final String KEY_PHONE = "d1";
    private static final String KEY_TYPE = "d2";
    
    /**
     * Both fields start as null and are read only when getData runs, so they must be set before
     * the request is built; a null value leaves its key out of the body.
     */
    public String phone = null;
    
    public String type = null;

    public GetVCodeReq(Context context) {
        super(context);
        mContext = context;
    }
    
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();
        
        data.put(KEY_PHONE, phone);
        data.put(KEY_TYPE,  type);
        
        return data;
    }

    @Override
    protected String getCommand() {
        return "c5";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetVCodeResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetVCodeReq";
    }

}
