/*
 * Sends one integer under key d1 as command "c10" and supplies a GetBankCardsResp for the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetBankCardsReq extends BaseRequest {
    private static final String TAG = "GetBankCardsReq";
    /**
     * The value goes under KEY_MAXID and defaults to 0 when the caller leaves it unset.
     */
    public int id = 0;

    private static final String KEY_MAXID = "d1";

    private GetBankCardsResp mResponse;
    private Context mContext;

    public GetBankCardsReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	JSONObject data = new JSONObject();
	// Since id is an int, d1 is always written, for example {"d1":0} by default.
	data.put(KEY_MAXID, id);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c10";
    }

    @Override
    public BaseResponse getResponse() {
	// One response per request, created lazily.
	if (mResponse == null) {
	    mResponse = new GetBankCardsResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
