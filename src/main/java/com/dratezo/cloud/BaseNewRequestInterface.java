/*
 * Names the request envelope keys, a for header and d for data, and the header field keys a1 to
 * a9; the values are the same strings BaseRequest declares for itself.
 */
package com.dratezo.cloud;

public interface BaseNewRequestInterface {
	static String TAG = "BaseNewRequestInterface";
	static String KEY_HEADER = "a";
	static String KEY_DATA = "d";

	static String KEY_CMD = "a1";
	static String KEY_UID = "a2";
	static String KEY_IDENTITY = "a3";

	static String KEY_IMEI = "a4";
	static String KEY_PRODUCT = "a5";
	static String KEY_CHANNEL = "a6";

	static String KEY_VERCODE = "a7";
	static String KEY_PHONE = "a8";
	static String KEY_TIME = "a9";
}
