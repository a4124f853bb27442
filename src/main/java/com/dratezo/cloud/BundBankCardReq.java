/*
 * Builds the c11 request, sending id, branchName, account, name, idCard and isDefault under keys
 * d1 to d6, and keeps one BundBankCardResp reused across getResponse calls.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * (c11)绑定银行卡
 */
public class BundBankCardReq extends BaseRequest {

	private static final String TAG = "BundBankCardReq";
	private static final String KEY_ID = "d1";
	private static final String KEY_NAME_BRANCHES = "d2";
	private static final String KEY_ACCOUNT = "d3";
	private static final String KEY_NAME = "d4";
	private static final String KEY_IDCARD = "d5";
	private static final String KEY_IS_DEFAULT = "d6";
	private BundBankCardResp mResponse;
	private Context mContext;

	public String id = null;
	public String branchName = null;
	public String account = null;
	public String name = null;
	public String idCard = null;
	/**
	 * Sent as the number 1 unless the caller changes it; unlike the string fields it is never left
	 * out.
	 */
	public int isDefault = 1;

	public BundBankCardReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject obj = new JSONObject();
		// Any string field still null drops its key, so the server sees only the fields that were
		// set.
		obj.put(KEY_ID, id);
		obj.put(KEY_NAME_BRANCHES, branchName);
		obj.put(KEY_ACCOUNT, account);
		obj.put(KEY_NAME, name);
		obj.put(KEY_IDCARD, idCard);
		obj.put(KEY_IS_DEFAULT, isDefault);
		return obj;
	}

	@Override
	protected String getCommand() {
		return "c11";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new BundBankCardResp();
		}
		return mResponse;
	}
	
	
	@Override
	public String toString() {
		return TAG;
	}
}
