/*
 * Builds the c1 request: getData combines three values read from the device through DeviceUtil
 * with the caller's phone, password, code, referrer and join flag, each under its own key.
 * getResponse lazily creates one RegistResp and returns the same one afterwards.
 */
package com.dratezo.cloud;

import android.content.Context;

import com.dratezo.util.DeviceUtil;

import org.json.JSONObject;

public class RegistReq extends BaseRequest {

	private static final String TAG = "RegistReq";

	/** 手机串号 */
	private static final String KEY_IMEI = "d1";
	/** 手机卡串号 */
	private static final String KEY_IMSI = "d2";
	/** 手机wifi mac地址 */
	private static final String KEY_MAC = "d3";
	/** 手机号码 */
	private static final String KEY_PHONE = "d11";
	/** 登录密码 */
	private static final String KEY_PWD = "d12";
	/** 验证码 */
	private static final String KEY_VCODE = "d13";
	/** 推荐人 */
	private static final String KEY_REC_PERSON = "d14";
	/** 是否加入 */
	private static final String KEY_IS_JOIN = "d15";
	private RegistResp mResponse;

	public String phone = null;
	public String vcode = null;
	public String pwd = null;
	public String recPerson = null;
	/**
	 * Starts as the string "0", so d15 is sent even when the caller never sets it, unlike the
	 * other public fields, which start null and are then dropped by JSONObject.put.
	 */
	public String isJoin = "0";

	private Context mContext;

	public RegistReq(Context context) {
		super(context);
		mContext = context;
	}// end RegistReq

	@Override
	protected JSONObject getData() throws Exception {
		// The device values are read again on each getData call, using the context kept by the
		// constructor.
		JSONObject data = new JSONObject();
		// 手机串号
		data.put(KEY_IMEI, DeviceUtil.getIMEI(mContext));
		// 手机卡串号
		data.put(KEY_IMSI, DeviceUtil.getIMSI(mContext));
		// mac
		data.put(KEY_MAC, DeviceUtil.getMac(mContext));
		// 手机号
		data.put(KEY_PHONE, phone);
		// 登录密码
		data.put(KEY_PWD, pwd);
		// 验证码
		data.put(KEY_VCODE, vcode);
		// 推荐人
		data.put(KEY_REC_PERSON, recPerson);
		// 是否加入
		data.put(KEY_IS_JOIN, isJoin);
		return data;
	}// end getData

	@Override
	protected String getCommand() {
		return "c1";
	}// end getCommand

	@Override
	public BaseResponse getResponse() {
		if (null == mResponse) {
			mResponse = new RegistResp();
		}
		return mResponse;
	}// end getResponse

	@Override
	public String toString() {
		return TAG;
	}// end toString

}// end RegistReq
