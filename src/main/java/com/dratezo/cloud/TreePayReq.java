package com.dratezo.cloud;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TreePayReq extends BaseRequest {
	private static final String TAG = "TreePayReq";
    private static final String KEY_ORDER_ID = "d1";
    private static final String KEY_AMOUNT="d2";
    private static final String KEY_PWD="d3";
    private static final String KEY_TYPE="d4";

	private TreePayResp mResponse;
	private Context mContext;
	public TreePayReq(Context context) {
		super(context);
		mContext = context;
	}
	public String orderId=null;
	public String amount;
	public String pwd=null;
	public String type=null;

	@Override
	protected JSONObject getData() throws Exception {
		JSONObject data = new JSONObject();
		data.put(KEY_ORDER_ID, orderId);
        data.put(KEY_AMOUNT, amount);
        data.put(KEY_PWD, pwd);
        data.put(KEY_TYPE,type);
		// The password is left out of the log
		Log.e("datamy", KEY_ORDER_ID + "=" + orderId + ", " + KEY_AMOUNT + "=" + amount + ", " + KEY_TYPE + "=" + type);
		return data;
	}

	@Override
	protected String getCommand() {
		return "c21";
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new TreePayResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}
