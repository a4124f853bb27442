/*
 * Checks the entered phone and password, sends a login request and, on a RESULT_OK reply, stores
 * the returned user and switches to MainAct; other replies and network errors show a toast. The
 * request listener reports only through publishProgress, which runs on the UI thread, so the
 * callbacks may arrive on any thread. init registers the activity with the app and in the static
 * instance field.
 */
package com.dratezo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.LoginReq;
import com.dratezo.cloud.LoginResp;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Login screen and launcher. Logs in with phone and password (type "1") and opens MainAct.
 */
@EActivity(R.layout.act_login)
public class LoginAct extends BaseAct {
	private static final String TAG = "LoginAct";

	/**
	 * Codes for publishProgress; every case except MSG_SHOW_PROGRESS hides the progress panel.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_LOGIN_SUCCESS = 1002;
	private static final int MSG_LOGIN_FAILED = 1003;
	private static final int MSG_LOGIN_ERROR = 1004;

	/**
	 * Set to the latest LoginAct in init and not cleared anywhere in this class.
	 */
	public static LoginAct instance = null;

	@ViewById(R.id.login_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.login_ed_mobile)
	EditText edMobile;
	@ViewById(R.id.login_ed_pwd)
	EditText edPwd;
	@ViewById(R.id.tv_title)
	TextView tvTitle;

	private LoginReq mLoginReq;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		instance = this;
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("登录");
	}

	/**
	 * AndroidAnnotations runs this on the main thread, so views can be touched even when it is
	 * called from a request callback; msgStr is read only for MSG_LOGIN_FAILED.
	 */
	@UiThread
	void publishProgress(int msg, String msgStr) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_LOGIN_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			// MainAct is started and this activity finished, so Back does not return to the login
			// screen.
			startActivity(new Intent(this, MainAct.class));
			finish();
			break;
		case MSG_LOGIN_FAILED:
			mLlProgress.setVisibility(View.GONE);
			// An empty or null server tip falls back to the fixed wrong-phone-or-password text.
			if (TextUtils.isEmpty(msgStr)) {
				Toast.makeText(LoginAct.this, "登录失败,手机号或密码错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginAct.this, msgStr, Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_LOGIN_ERROR:
			Toast.makeText(LoginAct.this, "连接超时,请重试", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Click(R.id.login_btn_submit)
	void onLogin() {
		login();
	}

	@Click(R.id.login_tv_register)
	void onRegister() {
		startActivity(new Intent(this, RegisterAct_.class));
	}

	private void login() {
		// mLoginReq always holds the latest request; an earlier one is cancelled before a new one
		// is built.
		if (mLoginReq != null) {
			mLoginReq.cancelRequest();
		}
		// Both inputs are trimmed, so a password made only of spaces counts as empty and stops
		// here.
		String phone = edMobile.getText().toString().trim();
		String pwd = edPwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(LoginAct.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(LoginAct.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Before the request is sent, a User with uid -99 and a null identity is stored through
		// updateUser. The success branch later stores the real user the same way.
		setUID(-99);
		mLoginReq = new LoginReq(this);
		mLoginReq.phone = phone;
		mLoginReq.pwd = pwd;
		mLoginReq.type = "1";
		mLoginReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				LoginResp resp = (LoginResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					User user = resp.getUser();
					user.updateUser();
					// The user is stored through updateUser before the switch to MainAct is
					// posted.
					publishProgress(MSG_LOGIN_SUCCESS, null);
					MyLog.d(TAG, "login ok, new uid=" + user.uid);
				} else {
					publishProgress(MSG_LOGIN_FAILED, resp.getTip());
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_LOGIN_ERROR, null);
			}
		});
		MyLog.v(TAG, "login doRequest ");
		// The progress panel is shown before doRequest starts the request.
		publishProgress(MSG_SHOW_PROGRESS, null);
		mLoginReq.doRequest();
	}

	/**
	 * Builds a fresh User holding only the given uid and a null identity, and hands it to
	 * updateUser.
	 */
	private void setUID(int uid) {
		User user = new User();
		user.identity = null;
		user.uid = uid;
		user.updateUser();
	}
}
