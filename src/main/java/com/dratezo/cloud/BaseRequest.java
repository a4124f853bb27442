/*
 * Base for every command request: a subclass supplies the command name, an optional data object
 * and its response, and doRequest builds the JSON envelope and hands it to a RequestManager made
 * per request. The envelope holds header a, with command, uid and identity from the stored user
 * meta, device, product and time fields, plus data d when getData returns one. Listener, cancel
 * and the network task all go through that RequestManager.
 */
package com.dratezo.cloud;

import android.content.Context;

import com.dratezo.Net;
import com.dratezo.bean.User;
import com.dratezo.util.DeviceUtil;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import org.json.JSONObject;

public abstract class BaseRequest {

	static final String KEY_HEADER = "a";
	static final String KEY_DATA = "d";

	static final String KEY_CMD = "a1";
	static final String KEY_UID = "a2";
	static final String KEY_IDENTITY = "a3";

	static final String KEY_IMEI = "a4";
	static final String KEY_PRODUCT = "a5";
	static final String KEY_CHANNEL = "a6";

	static final String KEY_VERCODE = "a7";
	static final String KEY_PHONE = "a8";
	static final String KEY_TIME = "a9";

	private RequestManager mRequestManager;
	private static final String TAG = "BaseRequest";
	protected Context mContext;
	protected JSONObject mRequestProto;
	public String time;

	public static final int TYPE_URL_API_MAIN = 1;
	public static final int TYPE_URL_API_PAY = 2;

	public int urlType() {
		return TYPE_URL_API_MAIN;
	}

	protected abstract JSONObject getData() throws Exception;

	protected abstract String getCommand();

	public BaseRequest(Context context) {
		mContext = context;
		mRequestManager = new RequestManager(context);
	}

	/**
	 * Rebuilds mRequestProto on every call and returns false if any step throws, such as getData
	 * or a settings read.
	 */
	private boolean createProto() {
		JSONObject header = null;
		mRequestProto = new JSONObject();

		boolean result = true;
		try {
			Settings.Product product = Settings.getInstance().getProductMeta();
			User user = User.getUserMeta();
			time = String.valueOf(System.currentTimeMillis());
			header = new JSONObject();
			header.put(KEY_CMD, getCommand());
			header.put(KEY_UID, user.uid);
			header.put(KEY_IDENTITY, user.identity);
			header.put(KEY_IMEI, DeviceUtil.getIMEI(mContext));
			header.put(KEY_PRODUCT, product.pkgName);
			header.put(KEY_CHANNEL, product.channel);
			header.put(KEY_VERCODE, product.verCode);
			header.put(KEY_PHONE, DeviceUtil.getPhoneNumber(mContext));
			header.put(KEY_TIME, time);
			// Runs after the header is filled; a null result, as with c9, leaves the d key out.
			JSONObject jsonData = getData();
			if (jsonData != null) {
				mRequestProto.put(KEY_DATA, jsonData);
			}
			mRequestProto.put(KEY_HEADER, header);
			// Runs last, so an override sees a and d already in place.
			onPrepareProto();
			// the header carries the login identity, so only the command is logged
			MyLog.v(TAG, "mRequestProto cmd=" + getCommand());
		} catch (Exception e) {
			result = false;
			MyLog.d(TAG, "createProto", e);
		}
		return result;
	}

	protected void onPrepareProto() {}

	public JSONObject getRequestProto() {
		return mRequestProto;
	}

	public void doRequest() {
		// createProto runs even when the network flag is down, so time is refreshed before the
		// error is reported; both failure cases call notifyResponseError instead of doTask.
		if (!createProto() || !Net.sNetworkOk) {
			mRequestManager.notifyResponseError(this);
		} else {
			mRequestManager.doTask(this, getResponse());
		}
	}

	protected boolean shouldHA3() {
		return false;
	}

	public String getTime() {
		return time;
	}

	public void cancelRequest() {
		mRequestManager.cancel();
	}

	public void setListener(ResponseListener listener) {
		mRequestManager.setListener(listener);
	}

	public abstract BaseResponse getResponse();

	public static interface ResponseListener {
		public void onResponse(BaseRequest request);

		public void onResponseError(BaseRequest request);
	}
}
