/*
 * Sends an image id under key d1 as command "c59" and supplies an EditImageResp for the reply.
 */
package com.dratezo.cloud;

import android.content.Context;

import org.json.JSONObject;

public class EditImageReq extends BaseRequest {
    private static final String TAG = "EditImageReq";
    public String imgId = null;
    private static final String KEY_IMAGE_ID = "d1";
    private EditImageResp mResponse;
    private Context mContext;

    public EditImageReq(Context context) {
	super(context);
	mContext = context;
    }

    @Override
    protected JSONObject getData() throws Exception {
	JSONObject data = new JSONObject();
	// With imgId left null, the key is dropped and the body is empty.
	data.put(KEY_IMAGE_ID, imgId);
	return data;
    }

    @Override
    protected String getCommand() {
	return "c59";
    }

    @Override
    public BaseResponse getResponse() {
	// The same response instance is returned on every call after the first.
	if (mResponse == null) {
	    mResponse = new EditImageResp();
	}
	return mResponse;
    }

    @Override
    public String toString() {
	return TAG;
    }

}
