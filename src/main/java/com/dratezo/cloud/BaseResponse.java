/*
 * Parses the text of an OkHttp response into a result code plus head and data objects that
 * subclasses read through the protected getters. setHttpResponse must run before the getters
 * return anything but null, and the subclasses shown cache getDataProto on its first non-null
 * read. Code 601 also logs the user out: it clears the stored user meta, the saved address and the
 * disk cache, opens the login screen and exits the app before throwing.
 */
package com.dratezo.cloud;

import android.content.Context;

import com.dratezo.BaseAct;
import com.dratezo.LoginAct_;
import com.dratezo.DrateZoApp;
import com.dratezo.bean.User;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parses the response envelope. Result codes 200 to 215 are returned to callers; the codes in the
 * switch below, and 601 after its logout, throw instead.
 */
public class BaseResponse {
	private static final String KEY_RESULT = "a";
	private static final String KEY_HEAD = "head";
	private static final String KEY_DATA = "d";
	private static final String KEY_SERVER = "server";

	public static final int RESULT_OK = 200;
	public static final int RESULT_FAILED = 201;
	public static final int RESULT_FAILED_202 = 202;
	public static final int RESULT_FAILED_203 = 203;
	public static final int RESULT_FAILED_204 = 204;
	public static final int RESULT_FAILED_205 = 205;
	public static final int RESULT_FAILED_206 = 206;
	public static final int RESULT_FAILED_210 = 210;
	public static final int RESULT_FAILED_211 = 211;
	public static final int RESULT_FAILED_212 = 212;
	public static final int RESULT_FAILED_213 = 213;
	public static final int RESULT_FAILED_214 = 214;
	public static final int RESULT_FAILED_215 = 215;
	public static final int RESULT_UNAUTHORIZED = 400;
	public static final int RESULT_SERVER_FAULT = 500;
	public static final int RESULT_COMMAND_FAULT = 501;
	public static final int RESULT_PROTOCOL_ERROR = 601;
	public static final int RESULT_ILLEGAL_UID = 602;

	private static final String TAG = "BaseResponse";
	private JSONObject mResponseProto;
	private JSONObject mHeadProto;
	private JSONObject mDataProto;
	private int mResultProto;
	private String mServer;

	protected int mStatusCode = -1;

	public void setHttpResponse(Response response, Context context) throws Exception {
		// An OkHttp body can be read only once, so this must be its only reader; text that is not
		// a JSON object makes the constructor throw to the caller.
		String entityStr = response.body().string();
		mResponseProto = new JSONObject(entityStr);

		if (mResponseProto != null) {
			if (mResponseProto.has(KEY_RESULT)) {
				// Without an a key mResultProto keeps its previous value, 0 on a fresh object,
				// which matches no constant.
				mResultProto = mResponseProto.getInt(KEY_RESULT);

				// Codes 400, 500, 501 and 602 throw before head and data are parsed, so those
				// fields stay null; 601 throws after the logout below.
				switch (mResultProto) {
				case BaseResponse.RESULT_UNAUTHORIZED:
					throw new Exception("Client error!");
				case BaseResponse.RESULT_SERVER_FAULT:
					throw new Exception("Server error!");
				case BaseResponse.RESULT_ILLEGAL_UID:
					throw new Exception("Client error!");
				case BaseResponse.RESULT_COMMAND_FAULT:
					throw new Exception("Command error!");
				default:
					break;
				}
			}

			if (mResponseProto.has(KEY_HEAD)) {
				// getString returns a nested object's JSON text as well as a plain string, so head
				// works whether it arrives as an object or as encoded JSON text.
				String headStr = mResponseProto.getString(KEY_HEAD);
				mHeadProto = new JSONObject(headStr);
				if (mHeadProto.has(KEY_SERVER)) {
					mServer = mHeadProto.getString(KEY_SERVER);
				}
			}

			if (mResponseProto.has(KEY_DATA)) {
				String dataStr = mResponseProto.getString(KEY_DATA);
				// Same reparse as head; a d value that is not object text throws here.
				mDataProto = new JSONObject(dataStr);
			}

			MyLog.v(TAG, "mHeadProto=" + mHeadProto);
			MyLog.v(TAG, "mResultProto=" + mResultProto);
			MyLog.v(TAG, "mDataProto=" + mDataProto);

			// 接口返回601:非法协议,返回登录界面
			if (mResultProto == RESULT_PROTOCOL_ERROR) {
				// 清除用户信息
				User.clearUserLocal();
				// 清除地址
				Settings.getInstance().cleanAddress();
				// 清除缓存
				DiskLruCacheHelper diskLruCacheHelper = new DiskLruCacheHelper(context);
				diskLruCacheHelper.delete();
				// 回到登录界面
				LoginAct_.intent(BaseAct.instance).start();
				// 退出应用程序
				DrateZoApp.getInstance().exit();
				// Throwing after the logout steps keeps callers from treating the reply as a
				// normal result.
				throw new Exception("Client error!");
			}
		}
	}

	protected JSONObject getResponseProto() {
		return mResponseProto;
	}

	protected JSONObject getHeadProto() {
		return mHeadProto;
	}

	protected JSONObject getDataProto() {
		return mDataProto;
	}

	public int getResultProto() {
		return mResultProto;
	}

	public String getServer() {
		return mServer;
	}

}
