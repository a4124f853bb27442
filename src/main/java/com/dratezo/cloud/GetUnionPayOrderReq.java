/*
 * Builds the "c27" request. The caller sets the public id and type fields, getData puts them under
 * "d1" and "d2", and getResponse returns a single GetUnionPayOrderResp created on first use.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetUnionPayOrderReq extends BaseRequest {

    private Context mContext;
    private GetUnionPayOrderResp mResponse;
    
    private static final String TAG = "GetUnionPayOrderReq";

    private static final String KEY_ID = "d1";
    private static final String KEY_TYPE = "d2";
        
    /**
     * Both fields default to null and are read only when getData runs, so they must be set first;
     * org.json's put with a null value removes the key, so an unset field is left out of the body.
     */
    public String id = null;
    public String type = null;

    public GetUnionPayOrderReq(Context context) {
        super(context);
        mContext = context;
    }
    
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();        
        data.put(KEY_ID, id);
        data.put(KEY_TYPE, type);
        
        return data;
    }

    @Override
    protected String getCommand() {
        return "c27";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetUnionPayOrderResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetUnionPayOrderReq";
    }

}
