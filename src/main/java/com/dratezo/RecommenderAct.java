/*
 * Screen for recording who recommended the user, by that person's phone number. init reads the
 * stored user; if a recommender is already set, it is shown read-only and the submit button is
 * hidden. Otherwise submit checks the number's format, sends RecommenderReq while the progress
 * panel shows, and the listener's outcome reaches publishProgress on the UI thread, where success
 * closes the screen.
 */
package com.dratezo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.RecommenderReq;
import com.dratezo.cloud.RecommenderResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.RegexValidateUtil;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_recommender)
public class RecommenderAct extends BaseAct {
	private static final String TAG = "RecommenderAct";
	/**
	 * Message codes handled by publishProgress.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	@ViewById(R.id.recommender_ll_process)
	LinearLayout mLlProgress;

	@ViewById(R.id.recommender_ed_mobile)
	EditText edMobile;

	@ViewById(R.id.recommender_btn)
	Button btnSubmit;

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	private RecommenderReq mRecommenderReq;

	@UiThread
	void publishProgress(int msg, String msgStr) {
		switch (msg) {
		// All result cases hide the progress panel. Only success closes the screen, so after a
		// failure the user can correct the number and retry.
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "设置推荐人成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "设置推荐人失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("推荐人");
		initTitle();
		User user = Settings.getInstance().getUserInfo();
		MyLog.e("recommder", user.recommder);
		// A null or empty recommder leaves the field editable and the button visible.
		switchToMode(user, !TextUtils.isEmpty(user.recommder));
	}

	@Click(R.id.iv_left)
	void onBack() {
		finish();
	}

	// Once a recommender is set it is only shown and can no longer be changed
	private void switchToMode(User user, boolean bHasRec) {
		if (bHasRec) {
			btnSubmit.setVisibility(View.GONE);
			edMobile.setEnabled(false);
			edMobile.setText(user.recommder);
		}

	}

	@Click(R.id.recommender_btn)
	void onRecClick() {
		submit();
	}

	private void submit() {
		// The earlier request is cancelled before validation, so a submit rejected for a bad
		// number still cancels it.
		if (mRecommenderReq != null) {
			mRecommenderReq.cancelRequest();
		}
		// Format check via RegexValidateUtil; a failing number shows a toast and nothing is sent.
		if (!RegexValidateUtil.checkPhoneNumber(edMobile.getText().toString())) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		mRecommenderReq = new RecommenderReq(this);
		mRecommenderReq.phone = edMobile.getText().toString();
		mRecommenderReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED, null);
			}

			@Override
			public void onResponse(BaseRequest request) {
				// Hides the panel first, then the result code picks success or failure. The error
				// callback only sends MSG_FAILED, which also hides the panel.
				publishProgress(MSG_HIDE_PROGRESS, null);
				RecommenderResp response = (RecommenderResp) request.getResponse();
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					publishProgress(MSG_SUCCESS, null);

					MyLog.d(TAG, "rec ok");
				} else {
					publishProgress(MSG_FAILED, null);
				}
			}

		});
		MyLog.v(TAG, "rec doRequest ");
		publishProgress(MSG_SHOW_PROGRESS, null);
		mRecommenderReq.doRequest();
	}

}
