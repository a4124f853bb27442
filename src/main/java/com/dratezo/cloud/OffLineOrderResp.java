/*
 * Turns a reply into a list of OffLineOrder items. getOffLineOrders checks the base result code,
 * reads the cached data object, takes the array under d1 and copies each element's keys i1 to i8
 * into a new OffLineOrder, reading i1 and i8 as ints, i6 as a double and the rest as strings.
 */
package com.dratezo.cloud;

import com.dratezo.bean.OffLineOrder;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffLineOrderResp extends BaseResponse {
	private static final String TAG = "OffLineOrderResp";

	private static final String KEY_ORDERS = "d1";
	private static final String KEY_ID ="i1";
	private static final String KEY_ORDER_ID ="i2";
	private static final String KEY_ORDER_DATE= "i3";
	private static final String KEY_PAY_DATE= "i4";
	private static final String KEY_DESC = "i5";
	private static final String KEY_AMOUNT = "i6";
	private static final String KEY_EXHIBITION_CONSULTANT = "i7";
	private static final String KEY_ORDER_STATUS = "i8";

	private JSONObject jsonData;

	public ArrayList<OffLineOrder> getOffLineOrders() {
		// Null on RESULT_FAILED, on a null data object and on an empty array; an empty list when
		// d1 cannot be read as an array.
		ArrayList<OffLineOrder> offLineOrders = null;

		int result = getResultProto();
		if (result == BaseResponse.RESULT_FAILED) {
			offLineOrders = null;
		} else {
			JSONObject obj = getDataProto();
			if (obj == null) {
				offLineOrders = null;

			} else {
				offLineOrders = new ArrayList<OffLineOrder>(5);
				try {
					JSONArray orderArr = obj.getJSONArray(KEY_ORDERS);
					// 说明未块满，服务器没有更多的数据了
					if (orderArr == null || orderArr.length() == 0) {
						offLineOrders = null;
					} else {
						// Orders keep array order. A read that throws, such as an i6 that is not a
						// number, ends the loop through the silent catch, so the caller gets the
						// orders added before it with no sign that the list was cut short.
						for (int i = 0; i < orderArr.length(); i++) {
							JSONObject orderObj = orderArr.getJSONObject(i);
							OffLineOrder olr = new OffLineOrder();

							if (orderObj.has(KEY_ID)) {
								olr.id = orderObj.getInt(KEY_ID);
							}

							if (orderObj.has(KEY_ORDER_ID)) {
								olr.orderId = orderObj.getString(KEY_ORDER_ID);
							}

							if (orderObj.has(KEY_ORDER_DATE)) {
								olr.orderDate = orderObj.getString(KEY_ORDER_DATE);
							}

							if (orderObj.has(KEY_PAY_DATE)) {
								olr.payDate = orderObj.getString(KEY_PAY_DATE);
							}

							if (orderObj.has(KEY_DESC)) {
								olr.desc = orderObj.getString(KEY_DESC);
							}

							if (orderObj.has(KEY_AMOUNT)) {
								olr.amount = orderObj.getDouble(KEY_AMOUNT);
							}

							if (orderObj.has(KEY_EXHIBITION_CONSULTANT)) {
								olr.exhibitionConsultant = orderObj.getString(KEY_EXHIBITION_CONSULTANT);
							}

							if (orderObj.has(KEY_ORDER_STATUS)) {
								olr.orderStatus = orderObj.getInt(KEY_ORDER_STATUS);
							}

							// Logs the order id string from i2, not the int from i1.
							MyLog.v(TAG, "id = "	+ olr.orderId );
							offLineOrders.add(olr);
						}// end for
					}// end else
				} catch (JSONException e) {
				}// end catch
			}// end else
		}
		return offLineOrders;
	}// end getOffLineOrders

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
