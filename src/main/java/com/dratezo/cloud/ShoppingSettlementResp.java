/*
 * Extracts the order id string from the settlement reply through getOrderId, which reads d1 from
 * the data object that getDataProto caches after its first non-null fetch.
 */
package com.dratezo.cloud;

import com.dratezo.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingSettlementResp extends BaseResponse{

	private static final String TAG = "ShoppingSettlementResp";
	private static final String KEY_ID= "d1";
	private JSONObject jsonData;
	

	/**
	 * Yields null on RESULT_FAILED, with no data object, without d1, or when reading d1 throws a
	 * JSONException, which is logged.
	 */
	public String getOrderId(){
		String id = null;
		if(getResultProto() == BaseResponse.RESULT_FAILED){
			id = null;
		}else{
			JSONObject jsonData = getDataProto();
			if(jsonData != null){
				MyLog.e("data2", jsonData.toString());
				try{
					if(jsonData.has(KEY_ID)){
						id = jsonData.getString(KEY_ID);
					}
				}catch(JSONException e){
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return id;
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
