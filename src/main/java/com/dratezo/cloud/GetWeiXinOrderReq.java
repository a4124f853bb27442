/*
 * Builds the "c62" request the same way as the union-pay one. The public id and type go under "d1"
 * and "d2", and getResponse returns one GetWeiXinOrdreResp, created lazily and reused.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetWeiXinOrderReq extends BaseRequest {

    private Context mContext;
    private GetWeiXinOrdreResp mResponse;
    
    private static final String TAG = "GetWeiXinOrderReq";

    private static final String KEY_ID = "d1";
    private static final String KEY_TYPE = "d2";
        
    /**
     * Both fields start as null and must be set before getData runs; JSONObject.put drops a key
     * whose value is null, so an unset field is left out of the body.
     */
    public String id = null;
    public String type = null;

    public GetWeiXinOrderReq(Context context) {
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
        return "c62";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetWeiXinOrdreResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetWeiXinOrderReq";
    }

}
