/*
 * Turns the reply into a TreeBalanceInfo: getTreeBalanceInfo reads the numbers under d1 and d2
 * from the data object, which getDataProto caches after the first non-null fetch.
 */
package com.dratezo.cloud;

import com.dratezo.bean.TreeBalanceInfo;
import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeBalanceResp extends BaseResponse{

	private static final String TAG = "TreeBalanceResp";
	private static final String KEY_BALANCE = "d1";
	private static final String KEY_HIS_TOTAL = "d2";
	private JSONObject jsonData;

	public TreeBalanceInfo getTreeBalanceInfo(){
		TreeBalanceInfo info = null;
		if(getResultProto() != BaseResponse.RESULT_FAILED){
			JSONObject jsonData = getDataProto();
			// The info object exists whenever the result is not RESULT_FAILED, so a reply with no
			// data still yields an info whose fields stay as TreeBalanceInfo initialises them.
			info = new TreeBalanceInfo();
			try{
				if(jsonData != null){
					if(jsonData.has(KEY_BALANCE)){
						// getDouble throws JSONException for a value it cannot read as a number;
						// the catch logs it, so a bad d1 also skips reading d2.
						info.balance = jsonData.getDouble(KEY_BALANCE);
					}
				}
				if(jsonData != null){
					if(jsonData.has(KEY_HIS_TOTAL)){
						info.hisTotal = jsonData.getDouble(KEY_HIS_TOTAL);
					}
				}
			}catch(JSONException e){
				MyLog.v(TAG, e.toString());
			}
		}
		return info;
	}

	@Override
	public String toString() {
		return TAG;
	}

	@Override
	public JSONObject getDataProto() {
		if(jsonData == null){
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
}
