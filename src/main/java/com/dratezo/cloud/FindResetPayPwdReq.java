/*
 * Sends command "c3" with a mode number and the password fields, under keys d1 to d5. type selects
 * TYPE_PWD_UPDATE (1) or TYPE_PWD_FIND (2). getResponse supplies a FindResetPayPwdResp for the
 * reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

// 该协议由两部分功能抽象合并而成。可用于修改支付密码，找回支付密码两个功能
public class FindResetPayPwdReq extends BaseRequest {
	private static final String TAG = "FindResetPayPwdReq";

	private static final String KEY_TYPE = "d1";
	private static final String KEY_PWD_NEW = "d2";
	private static final String KEY_PWD_OLD_OR_IDCARD = "d3";
	private static final String KEY_VCODE = "d4";
	private static final String KEY_SEQUENCE = "d5";

	public final static int TYPE_PWD_UPDATE = 1;
	public final static int TYPE_PWD_FIND = 2;

	/**
	 * Left unchanged, the request goes out in mode 2, the TYPE_PWD_FIND value.
	 */
	public int type = TYPE_PWD_FIND;
	public String pwdNew = null;
	/**
	 * d3 carries this single field in either mode; the caller fills it with whatever the chosen
	 * type calls for.
	 */
	public String pwdOld_idcard = null;
	public String vcode = null;
	public String sequence = null;// 与vcode相对应
	private FindResetPayPwdResp mResponse;
	private Context mContext;

	public FindResetPayPwdReq(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		// type is an int, so d1 is always present. The String fields that are null are dropped, so
		// a request with only pwdNew set sends d1 and d2.
		data.put(KEY_TYPE, type);
		data.put(KEY_PWD_NEW, pwdNew);
		data.put(KEY_PWD_OLD_OR_IDCARD, pwdOld_idcard);
		data.put(KEY_VCODE, vcode);
		data.put(KEY_SEQUENCE, sequence);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c3";
	}

	@Override
	public BaseResponse getResponse() {
		// One response per request, created on first use.
		if (mResponse == null) {
			mResponse = new FindResetPayPwdResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}

}
