/*
 * Request for command "c13" whose data object carries the public id field under key "d1"; the
 * reply is parsed by a GetBundBankCardsResp.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetBundBankCardsReq extends BaseRequest {
    private static final String TAG = "GetBundBankCardsReq";
    private static final String KEY_MAXID = "d1";

    /**
     * Written as "d1" each time getData runs; stays 0 unless the caller sets it before then.
     */
    public int id = 0;
    private GetBundBankCardsResp mResponse;

    private Context mContext;

    public GetBundBankCardsReq(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
        JSONObject data = new JSONObject();
        data.put(KEY_MAXID, id);
        return data;
    }

    @Override
    protected String getCommand() {
        return "c13";
    }

    @Override
    public BaseResponse getResponse() {
        // One response object per request, created on first use and reused afterwards.
        if (mResponse == null) {
            mResponse = new GetBundBankCardsResp();
        }
        return mResponse;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
