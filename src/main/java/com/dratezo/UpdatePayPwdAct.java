/*
 * Checks that both new-password fields are filled and equal, then sends the new password together
 * with the old one as a FindResetPayPwdReq of TYPE_PWD_UPDATE. The reply's result code picks the
 * outcome: RESULT_OK shows a toast and closes the screen, 211 and 212 show old-password messages,
 * and any other code or a network error shows a failure toast. publishProgress, run on the UI
 * thread, turns each code into progress-panel and toast changes.
 */
package com.dratezo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.FindResetPayPwdReq;
import com.dratezo.cloud.FindResetPayPwdResp;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Changes the payment password with the old one, through request type 1.
 */
@EActivity(R.layout.act_update_paypwd)
public class UpdatePayPwdAct extends BaseAct {

	private static final String TAG = "UpdatePayPwdAct";

	/**
	 * Codes for publishProgress; every case except MSG_SHOW_PROGRESS hides the progress panel.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	private static final int MSG_PWD_EMPTY = 1007;
	private static final int MSG_PWD_NOT_EQUAL = 1008;
	private static final int MSG_PWD_OLD_EMPTY = 1012;
	private static final int MSG_PWD_OLD_ERROR = 1013;

	private FindResetPayPwdReq mFindResetPayPwdReq;

	@ViewById(R.id.updatepaypwd_ll_process)
	LinearLayout mLlProgress;

	@ViewById(R.id.updatepaypwd_ed_pwd_old)
	EditText edPwdOld;

	@ViewById(R.id.updatepaypwd_ed_pwd_new)
	EditText edPwdNew;

	@ViewById(R.id.updatepaypwd_ed_pwd_new_again)
	EditText edPwdAgain;

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("支付密码-修改");
		initTitle();
	}

	@Click(R.id.ll_back)
	void onBack() {
		finish();
	}

	/**
	 * Opens the forgotten-password screen and leaves this one on the back stack.
	 */
	@Click(R.id.updatepaypwd_tv_forget)
	void onForget() {
		FindPayPwdAct_.intent(this).start();
	}

	@Click(R.id.updatepaypwd_btn_submit)
	void onSubmit() {
		submit();
	}

	/**
	 * AndroidAnnotations runs this on the main thread, so both the local checks in submit and the
	 * request callbacks can call it.
	 */
	@UiThread
	void publishProgress(int code) {
		switch (code) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MSG_FAILED:
			Toast.makeText(this, "密码设置失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_EMPTY:
			Toast.makeText(this, "两次密码不能为空", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_NOT_EQUAL:
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_OLD_EMPTY:
			Toast.makeText(this, "原密码为空", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_OLD_ERROR:
			Toast.makeText(this, "原密码不正确", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void submit() {
		// mFindResetPayPwdReq holds the latest request; an earlier one is cancelled before the
		// checks run.
		if (mFindResetPayPwdReq != null) {
			mFindResetPayPwdReq.cancelRequest();
		}

		// Passwords are not trimmed, unlike on the login screen, so "abc" and "abc " differ and
		// fail the equality check.
		String pwdNew = edPwdNew.getText().toString();
		String pwdAgain = edPwdAgain.getText().toString();

		// Only the two new fields are checked here. The old password is sent as typed, even when
		// empty, and reply code 211 is what shows the empty-old-password message.
		if (TextUtils.isEmpty(pwdNew) || TextUtils.isEmpty(pwdAgain)) {
			publishProgress(MSG_PWD_EMPTY);
			return;
		}

		if (!pwdNew.equals(pwdAgain)) {
			publishProgress(MSG_PWD_NOT_EQUAL);
			return;
		}

		mFindResetPayPwdReq = new FindResetPayPwdReq(this);
		mFindResetPayPwdReq.type = FindResetPayPwdReq.TYPE_PWD_UPDATE;
		mFindResetPayPwdReq.pwdNew = pwdNew;
		// For this request type, the old password travels in the pwdOld_idcard field.
		mFindResetPayPwdReq.pwdOld_idcard = edPwdOld.getText().toString();

		mFindResetPayPwdReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				// The panel is hidden first for every reply; each branch below also hides it or
				// closes the screen.
				publishProgress(MSG_HIDE_PROGRESS);

				FindResetPayPwdResp mFindResetPayPwdResp = (FindResetPayPwdResp) request.getResponse();

				if (mFindResetPayPwdResp.getResultProto() == BaseResponse.RESULT_OK) {
					publishProgress(MSG_SUCCESS);
				} else if (mFindResetPayPwdResp.getResultProto() == 211) {
					publishProgress(MSG_PWD_OLD_EMPTY);
				} else if (mFindResetPayPwdResp.getResultProto() == 212) {
					publishProgress(MSG_PWD_OLD_ERROR);
				} else {
					publishProgress(MSG_FAILED);
				}
			}
		});

		MyLog.v(TAG, "update pay pwd doRequest ");
		// The progress panel is shown only after both local checks pass, just before the request
		// starts.
		publishProgress(MSG_SHOW_PROGRESS);

		mFindResetPayPwdReq.doRequest();
	}
}
