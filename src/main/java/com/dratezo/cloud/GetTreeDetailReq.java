/*
 * Builds a "c19" request whose body always holds 0 under both "d1" and "d2". getResponse lazily
 * creates one GetTreeDetailResp and returns it on every call. It differs from
 * GetTreeCardDetailsReq only in the response class, so a reply to this request is parsed into
 * BalanceDetailInfo beans instead.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetTreeDetailReq extends BaseRequest {

    private Context mContext;
    private GetTreeDetailResp mResponse;

    private static final String KEY_INCOME_MAXID  = "d1";
    private static final String KEY_OUTCOME_MAXID  = "d2";


    private static final String TAG = "GetTreeDetailReq";

    public GetTreeDetailReq(Context context) {
        super(context);
        mContext = context;
    }



    protected JSONObject getData() throws Exception {
        JSONObject jsonObject = new JSONObject();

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
            mResponse = new GetTreeDetailResp();
        }
        return mResponse;
    }

    public String toString() {
        return "GetTreeDetailReq";
    }


}
