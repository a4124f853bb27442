/*
 * Requests command "c17" and supplies a GetAccountBalancesResp that parses the income and outcome
 * lists from the reply. The request has no public fields, so its body is fixed.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class GetAccountBalancesReq extends BaseRequest {
    private static final String TAG = "GetAccountBalancesReq";

    private static final String KEY_INCOME_MAXID = "d1";
    private static final String KEY_OUTCOME_MAXID = "d2";
    private GetAccountBalancesResp mResponse;
    private Context mContext;

    public GetAccountBalancesReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	JSONObject data = new JSONObject();
	// Both keys are always sent with the value 0, and no member changes them.
	data.put(KEY_INCOME_MAXID, 0);
	data.put(KEY_OUTCOME_MAXID, 0);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c17";
    }

    @Override
    public BaseResponse getResponse() {
	// Created on first call; later calls get the same parser.
	if (mResponse == null) {
	    mResponse = new GetAccountBalancesResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
