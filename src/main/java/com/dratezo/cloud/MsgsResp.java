/*
 * Turns a reply into a list of Msg items. getMsgList checks the base result code, reads the cached
 * data object, takes the array under d1 and copies each element's keys i1 to i7 into a new Msg,
 * reading i1, i2, i5 and i7 as ints and the rest as strings.
 */
package com.dratezo.cloud;

import com.dratezo.bean.Msg;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgsResp extends BaseResponse {
	private static final String TAG = "MsgsResp";

	private static final String KEY_MSGS = "d1";
	private static final String KEY_ID ="i1";
	private static final String KEY_TYPE ="i2";
	private static final String KEY_TITLE ="i3";
	private static final String KEY_DATE ="i4";
	private static final String KEY_READ  ="i5";
	private static final String KEY_CONTENT  ="i6";
	private static final String KEY_DEL_STATUS  ="i7";

	private JSONObject jsonData;

	public ArrayList<Msg> getMsgList() {
		// Null on RESULT_FAILED, on a null data object and on an empty array.
		ArrayList<Msg> notificationList = null;

		int result = getResultProto();
		if (result == BaseResponse.RESULT_FAILED) {
			notificationList = null;
		} else {
			JSONObject obj = getDataProto();
			if (obj == null) {
				notificationList = null;

			} else {
				// Created before the array is read, so when d1 is missing or not an array and
				// getJSONArray throws, this empty list is returned rather than null.
				notificationList = new ArrayList<Msg>(5);
				try {
					JSONArray msgArr = obj.getJSONArray(KEY_MSGS);
					// 说明未块满，服务器没有更多的数据了
					if (msgArr == null || msgArr.length() == 0) {
						notificationList = null;
					} else {
						// Items keep array order, and a key absent from an element is skipped. If
						// a read throws, the silent catch ends the loop and the list keeps what
						// was added, e.g. a failure in the third element returns two Msg items.
						for (int i = 0; i < msgArr.length(); i++) {
							JSONObject msgObj = msgArr.getJSONObject(i);
							Msg msg = new Msg();

							if (msgObj.has(KEY_ID)) {
								msg.id = msgObj.getInt(KEY_ID);
							}

							if (msgObj.has(KEY_TYPE)) {
								msg.type = msgObj.getInt(KEY_TYPE);
							}

							if (msgObj.has(KEY_TITLE)) {
								msg.title = (msgObj.getString(KEY_TITLE));
							}

							if (msgObj.has(KEY_DATE)) {
								msg.date = (msgObj.getString(KEY_DATE));
							}

							if (msgObj.has(KEY_READ)) {
								msg.read = msgObj.getInt(KEY_READ);
							}

							if (msgObj.has(KEY_CONTENT)) {
								msg.content = (msgObj.getString(KEY_CONTENT));
							}

							if (msgObj.has(KEY_DEL_STATUS)) {
								msg.delStatus = msgObj.getInt(KEY_DEL_STATUS);
							}
							MyLog.v(TAG, "id = "	+ msg.id );
							notificationList.add(msg);
						}// end for
					}// end else
				} catch (JSONException e) {
				}// end catch
			}// end else
		}
		return notificationList;
	}// end getMsgList

	@Override
	public String toString() {
		return TAG;
	}

	/**
	 * 获取data
	 */
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}// end getDataProto
}
