/*
 * Turns the c9 reply data into an AccountInfo. getAccountInfo reads the data object through the
 * cached getDataProto and copies each key from d1 to d11 that is present into its field, leaving
 * absent ones at their defaults. A result of 201 yields null, while any other code that reaches
 * this class, such as 200 or 202, is parsed.
 */
package com.dratezo.cloud;

import com.dratezo.bean.AccountInfo;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResp extends BaseResponse {

	private static final String KEY_UP_TIP = "d2";
	private static final String KEY_TREE_BALANCE = "d3";
	private static final String KEY_MEMBERTYPE = "d1";
	private static final String KEY_TREE_HIS_TOTAL = "d4";
	private static final String KEY_ACCOUNT_BALANCE = "d5";
	private static final String KEY_ACCOUNT_HIS_TOTAL = "d7";
	private static final String KEY_WITHDRAW_CASH = "d6";
	private static final String KEY_HAS_PAY_PWD = "d8";
	private static final String KEY_HAS_BUND_BANKCARD = "d9";
	
	private static final String KEY_DIRECT_RECOMMEND_COUNT = "d10";
	private static final String KEY_NONE_DIRECT_RECOMMDEND_COUNT = "d11";
	
	private static final String TAG = "AccountInfoResp";
	private JSONObject jsonData;

	public AccountInfo getAccountInfo() {
		AccountInfo accountInfo = null;
		// Only 201 counts as failure here; the empty branch leaves accountInfo null.
		if (getResultProto() == BaseResponse.RESULT_FAILED) {

		} else {
			// Each check below also tests jsonRoot for null, so a reply without a d object gives
			// an AccountInfo with every field at its default rather than null.
			JSONObject jsonRoot = getDataProto();
			accountInfo = new AccountInfo();
			// org.json coerces numeric strings, so d3 sent as "12.5" gives 12.5; a value it cannot
			// convert throws and stops the sequence there: with d3=5 and d1="x", treeBalance is
			// 5.0 but memberType and every field read after it stay unset, and the partial object
			// is still returned.
			try {
				if (jsonRoot != null && jsonRoot.has(KEY_UP_TIP)) {
					accountInfo.tip = jsonRoot.getString(KEY_UP_TIP);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_TREE_BALANCE)) {
					accountInfo.treeBalance = jsonRoot.getDouble(KEY_TREE_BALANCE);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_MEMBERTYPE)) {
					accountInfo.memberType = jsonRoot.getInt(KEY_MEMBERTYPE);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_TREE_HIS_TOTAL)) {
					accountInfo.treeHisTotal = jsonRoot.getDouble(KEY_TREE_HIS_TOTAL);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_ACCOUNT_BALANCE)) {
					accountInfo.accountBalance = jsonRoot.getDouble(KEY_ACCOUNT_BALANCE);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_WITHDRAW_CASH)) {
					accountInfo.withdrawCash = jsonRoot.getDouble(KEY_WITHDRAW_CASH);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_ACCOUNT_HIS_TOTAL)) {
					accountInfo.accountHisTotal = jsonRoot.getDouble(KEY_ACCOUNT_HIS_TOTAL);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_HAS_PAY_PWD)) {
					accountInfo.hasPayPwd = jsonRoot.getInt(KEY_HAS_PAY_PWD);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_HAS_BUND_BANKCARD)) {
					accountInfo.hasBundBankcard = jsonRoot.getInt(KEY_HAS_BUND_BANKCARD);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_DIRECT_RECOMMEND_COUNT)) {
					accountInfo.dRecommderCount = jsonRoot.getInt(KEY_DIRECT_RECOMMEND_COUNT);
				}
				if (jsonRoot != null && jsonRoot.has(KEY_NONE_DIRECT_RECOMMDEND_COUNT)) {
					accountInfo.udRecommderCount = jsonRoot.getInt(KEY_NONE_DIRECT_RECOMMDEND_COUNT);
				}
			} catch (JSONException e) {
				MyLog.v(TAG, e.toString());
			}
		}
		return accountInfo;
	}
	
	
	@Override
	public String toString() {
		return TAG;
	}

	@Override
	public JSONObject getDataProto() {
		// A null from the parent, as before parsing, is not cached, so a later call retries.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
	
}
