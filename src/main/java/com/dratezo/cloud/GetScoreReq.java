/*
 * Builds the request for command "c42". getData puts score_id and score_maxid into a JSON object,
 * using the strings held in SCORE_ID and SCORE_MAXID as the keys. getResponse returns one
 * GetScoreResp, created on the first call and reused after that.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetScoreReq extends BaseRequest {

    private GetScoreResp mResponse;

    private static final String TAG = "GetScoreReq";

    /**
     * These public fields hold the JSON key names themselves, so a caller sets the key names as
     * well as the values in score_id and score_maxid.
     */
    public String SCORE_ID;
    public String SCORE_MAXID;
    
    public String score_id;
    public String score_maxid;

    public GetScoreReq(Context context) {
        super(context);
    }

    protected JSONObject getData() throws Exception {
        JSONObject jsonObject = new JSONObject();
        
        jsonObject.put(SCORE_ID, score_id);
        jsonObject.put(SCORE_MAXID, score_maxid);
        
        return jsonObject;
    }
    @Override
    protected String getCommand() {
        return "c42";
    }

    @Override
    public BaseResponse getResponse() {
        if (mResponse == null) {
            mResponse = new GetScoreResp();
        }
        return mResponse;
    }
    
    public String toString() {
        return "GetScoreReq";
    }

    
}
