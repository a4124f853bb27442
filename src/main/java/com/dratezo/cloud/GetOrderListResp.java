/*
 * Turns the server's order-list reply into OrderList beans, each holding its OrderProduct items.
 * getOrderList checks the result code and takes the data object through the caching getDataProto
 * override. It then walks the "d1" array of orders and each order's "i13" array of products,
 * copying every string field whose key is present. The result is null when the result is
 * RESULT_FAILED or there is no data. Otherwise it is a list, which may be empty or may hold only
 * the orders parsed before a JSONException, because that exception is logged and swallowed.
 */
package com.dratezo.cloud;

import com.dratezo.bean.OrderList;
import com.dratezo.bean.OrderProduct;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListResp extends BaseResponse {
	private static final String TAG = "GetOrderListResp";
	/**
	 * Top-level key of the orders array; the i- keys below are read from each order, and the k-
	 * keys from each product inside an order.
	 */
	private static final String KEY_ORDER = "d1";
	public static final String KEY_ORDER_ID = "i1";
	public static final String KEY_ORDER_STATE = "i2";
	public static final String KEY_ORDER_NO = "i3";
	public static final String KEY_ORDER_NUM = "i4";
	public static final String KEY_ORDER_PRICE = "i5";
	public static final String KEY_ORDER_TIME = "i6";
	public static final String KEY_ORDER_PAY_TIME = "i7"; 
	public static final String KEY_ORDER_DELIVERY_TIME = "i8";
	public static final String KEY_ORDER_RECEIPTE_TIME = "i9";
	public static final String KEY_ORDER_RECEIPTE_MAN = "i10";
	public static final String KEY_ORDER_RECEIPTE_PHONE = "i11";
	public static final String KEY_ORDER_RECEIPTE_ADDRESS = "i12";
	public static final String KEY_ORDER_PRODUCT = "i13";
	public static final String KEY_PRODUCT_ID = "k1";
	public static final String KEY_PRODUCT_NUM = "k2";
	public static final String KEY_PRODUCT_PRICE = "k3";
	public static final String KEY_PRODUCT_TYPE = "k4";
	public static final String KEY_PRODUCT_URL = "k5";
	public static final String KEY_PRODUCT_TITLE = "k6";
	/**
	 * Data object cached by getDataProto, so repeated parsing reads the same JSONObject.
	 */
	private JSONObject jsonData;
	
	/**
	 * Returns null for a failed result or missing data; otherwise returns a list that stays
	 * non-null even when parsing fails part-way.
	 */
	public ArrayList<OrderList> getOrderList() {
		ArrayList<OrderList> orderLists = null;
		if (getResultProto() == BaseResponse.RESULT_FAILED) {
		} else {
			JSONObject data = getDataProto();
			if (data == null) {
			} else {
				// Created before parsing, so a missing or malformed "d1" still yields an empty
				// list rather than null.
				orderLists = new ArrayList<OrderList>();
				try {
					// getJSONArray throws JSONException when "d1" is absent or is not an array, so
					// that case goes to the catch with the list still empty.
					JSONArray array = data.getJSONArray(KEY_ORDER);
					if (array == null || array.length() == 0) {
						
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject orderJSONObject = array.getJSONObject(i);
							OrderList orderList = new OrderList();
							// Each field is copied only when its key is present, so absent keys
							// leave the OrderList's own defaults in place.
							if (orderJSONObject.has(KEY_ORDER_ID)){
								orderList.order_id = orderJSONObject.getString(KEY_ORDER_ID);
							}
							if (orderJSONObject.has(KEY_ORDER_STATE)){
								orderList.order_state = orderJSONObject.getString(KEY_ORDER_STATE);
							}
							if (orderJSONObject.has(KEY_ORDER_NO)){
								orderList.order_No = orderJSONObject.getString(KEY_ORDER_NO);
							}
							if (orderJSONObject.has(KEY_ORDER_NUM)){
								orderList.order_num = orderJSONObject.getString(KEY_ORDER_NUM);
							}
							if (orderJSONObject.has(KEY_ORDER_PRICE)){
								orderList.order_price = orderJSONObject.getString(KEY_ORDER_PRICE);
							}
							if (orderJSONObject.has(KEY_ORDER_TIME)){
								orderList.order_time = orderJSONObject.getString(KEY_ORDER_TIME);
							}
							if (orderJSONObject.has(KEY_ORDER_PAY_TIME)){
								orderList.order_pay_time = orderJSONObject.getString(KEY_ORDER_PAY_TIME);
							}
							if (orderJSONObject.has(KEY_ORDER_DELIVERY_TIME)){
								orderList.order_delivery_time = orderJSONObject.getString(KEY_ORDER_DELIVERY_TIME);
							}
							if (orderJSONObject.has(KEY_ORDER_RECEIPTE_TIME)){
								orderList.order_receipte_time = orderJSONObject.getString(KEY_ORDER_RECEIPTE_TIME);
							}
							if (orderJSONObject.has(KEY_ORDER_RECEIPTE_MAN)){
								orderList.order_receipte_man = orderJSONObject.getString(KEY_ORDER_RECEIPTE_MAN);
							}
							if (orderJSONObject.has(KEY_ORDER_RECEIPTE_PHONE)){
								orderList.order_receipte_phone = orderJSONObject.getString(KEY_ORDER_RECEIPTE_PHONE);
							}
							if (orderJSONObject.has(KEY_ORDER_RECEIPTE_ADDRESS)){
								orderList.order_receipte_address = orderJSONObject.getString(KEY_ORDER_RECEIPTE_ADDRESS);
							}
							if (orderJSONObject.has(KEY_ORDER_PRODUCT)){
								// Products are attached to the order before the order joins the
								// result, so an exception inside this loop drops the whole order,
								// not just one product.
								JSONArray array1 = orderJSONObject.getJSONArray(KEY_ORDER_PRODUCT);
								for (int j = 0; j < array1.length(); j++) {
									JSONObject orderProductObject = array1.getJSONObject(j);
									OrderProduct orderProduct = new OrderProduct();
									if (orderProductObject.has(KEY_PRODUCT_ID)) {
										orderProduct.product_id = orderProductObject.getString(KEY_PRODUCT_ID);
									}
									if (orderProductObject.has(KEY_PRODUCT_NUM)) {
										orderProduct.product_num = orderProductObject.getString(KEY_PRODUCT_NUM);
									}
									if (orderProductObject.has(KEY_PRODUCT_PRICE)) {
										orderProduct.product_price = orderProductObject.getString(KEY_PRODUCT_PRICE);
									}
									if (orderProductObject.has(KEY_PRODUCT_TYPE)) {
										orderProduct.product_type = orderProductObject.getString(KEY_PRODUCT_TYPE);
									}
									if (orderProductObject.has(KEY_PRODUCT_URL)) {
										orderProduct.product_url = orderProductObject.getString(KEY_PRODUCT_URL);
									}
									if (orderProductObject.has(KEY_PRODUCT_TITLE)) {
										orderProduct.product_title = orderProductObject.getString(KEY_PRODUCT_TITLE);
									}
									orderList.order_product.add(orderProduct);
								}
							}
							// An order is added only after all its fields and products have
							// parsed; e.g. if the third of five orders throws, the list holds the
							// first two.
							orderLists.add(orderList);
						}
					}
				} catch (JSONException e) {
					// The error is only logged at verbose level, so callers cannot tell a
					// truncated list from a complete one.
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return orderLists;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
	
	@Override
	public JSONObject getDataProto() {
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
