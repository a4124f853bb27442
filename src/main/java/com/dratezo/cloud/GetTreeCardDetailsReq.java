/*
 * Request for command "c19" whose data body always carries 0 under both "d1" and "d2", the same
 * command and body that GetTreeDetailReq builds. getResponse returns one GetTreeCardDetailsResp,
 * created on the first call and reused afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetTreeCardDetailsReq extends BaseRequest {

    private Context mContext;
    private GetTreeCardDetailsResp mResponse;

    private static final String KEY_INCOME_MAXID  = "d1";
    private static final String KEY_OUTCOME_MAXID  = "d2";
    
    
    private static final String TAG = "GetTreeCardDetailsReq";

    public GetTreeCardDetailsReq(Context context) {
        super(context);
        mContext = context;
    }

    
    
    protected JSONObject getData() throws Exception {
        JSONObject jsonObject = new JSONObject();
        
        // Both keys are always sent with 0; nothing in this class lets a caller change either
        // value.
        jsonObject.put(KEY_INCOME_MAXID, 0);
        jsonObject.put(KEY_OUTCOME_MAXID, 0);
        
        return jsonObject;
    }
    @Override
    protected String getCommand() {
        return "c19";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetTreeCardDetailsResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetTreeCardDetailsReq";
    }

    
}
