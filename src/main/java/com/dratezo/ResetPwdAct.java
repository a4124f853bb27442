/*
 * Sets a password for the phone number passed in by the caller, in one of two modes chosen by the
 * type extra. Mode "1" changes an existing password and then forces a fresh login; any other value
 * sets the first login password after registration and goes on to MainAct. submit checks the two
 * entries locally, then sends phone, verification code and new password in a FindResetPwdReq whose
 * listener reports through publishProgress on the UI thread. The skip button, shown only outside
 * mode "1", takes the same route to MainAct without a request.
 */
package com.dratezo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.User;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.FindResetPwdReq;
import com.dratezo.cloud.FindResetPwdResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_resetpwd)
public class ResetPwdAct extends BaseAct {
	private static final String TAG = "ResetPwdAct";
	/**
	 * Message codes handled only by publishProgress.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	private static final int MSG_PWD_NOT_SAME = 1004;
	private static final int MSG_PWD_NOT_EMPTY = 1005;

	@ViewById(R.id.resetpwd_ll_pb)
	LinearLayout mLlProgress;
	@ViewById(R.id.resetpwd_ed_mobile)
	EditText edPwd;
	@ViewById(R.id.resetpwd_ed_again)
	EditText edPwdAgain;
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.resetpwd_btn_pass)
	Button resetpwd_btn_pass;

	private FindResetPwdReq mFindResetPwdReq;
	/**
	 * Verification code, mode and phone from the launching intent; read once in init and reused by
	 * submit and publishProgress.
	 */
	private String mCode;
	private String phone;
	private String type;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		Intent it = getIntent();
		mCode = it.getStringExtra("KEY_CODE_TYPE");
		type = it.getStringExtra("KEY_CODE_TYPE1");
		phone=it.getStringExtra("KEY_CODE_TYPE2");
		mLlProgress.setVisibility(View.GONE);

		if (type.equals("1")) {
			edPwd.setHint("请输入新密码");
			edPwdAgain.setHint("请再次输入新密码");
			tvTitle.setText("设置新密码");
			resetpwd_btn_pass.setVisibility(View.GONE);
		} else {
			edPwd.setHint("请设置登录密码");
			edPwdAgain.setHint("请再次输入登录密码");
			tvTitle.setText("设置登录密码");
			resetpwd_btn_pass.setVisibility(View.VISIBLE);
		}
		initTitle();
	}

	@Click(R.id.btn_title_left)
	void onBack() {
		finish();
	}

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			try {
				// Mode "1" clears the stored user, address and disk cache, opens LoginAct_ from
				// BaseAct.instance and exits the app; an IOException from the cache delete is only
				// printed, and the launch and exit after it are skipped.
				if (type.equals("1")) {
					Toast.makeText(ResetPwdAct.this, "修改成功,请重新登录",Toast.LENGTH_SHORT).show();
					mLlProgress.setVisibility(View.GONE);
					User.clearUserLocal();
					Settings.getInstance().cleanAddress();
					DiskLruCacheHelper diskLruCacheHelper = new DiskLruCacheHelper(ResetPwdAct.this);
					diskLruCacheHelper.delete();
					LoginAct_.intent(BaseAct.instance).start();
					DrateZoApp.getInstance().exit();
				} else {
					// Finishes the login and registration screens through their static instances,
					// then opens MainAct and closes this screen.
					LoginAct.instance.finish();
					RegisterAct.instance.finish();
					startActivity(new Intent(this, MainAct.class));
					finish();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case MSG_FAILED:
			Toast.makeText(ResetPwdAct.this, "修改失败", Toast.LENGTH_SHORT)
					.show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_NOT_SAME:
			Toast.makeText(ResetPwdAct.this, "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_PWD_NOT_EMPTY:
			Toast.makeText(ResetPwdAct.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

	@Click(R.id.resetpwd_btn_submit)
	void onSubmit() {
		submit();
	}
	
	@Click(R.id.resetpwd_btn_pass)
	void pass(){
		LoginAct.instance.finish();
		RegisterAct.instance.finish();
		startActivity(new Intent(this, MainAct.class));
		finish();
	}

	/**
	 * Cancels any pending request first; both entries are trimmed, so whitespace-only input counts
	 * as empty, and a mismatch stops before any request is sent.
	 */
	private void submit() {
		if (mFindResetPwdReq != null) {
			mFindResetPwdReq.cancelRequest();
		}
		String pwd1 = edPwd.getText().toString().trim();
		String pwd2 = edPwdAgain.getText().toString().trim();
		if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
			publishProgress(MSG_PWD_NOT_EMPTY);
			return;
		}
		if (!pwd1.equals(pwd2)) {
			publishProgress(MSG_PWD_NOT_SAME);
			return;
		}
		mFindResetPwdReq = new FindResetPwdReq(this);
		mFindResetPwdReq.phone = phone;
		mFindResetPwdReq.vcode = mCode;
		mFindResetPwdReq.pwd = pwd1;
		mFindResetPwdReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				FindResetPwdResp resp = (FindResetPwdResp) request.getResponse();
				MyLog.e("getResultProto", resp.getResultProto() + "");
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					publishProgress(MSG_SUCCESS);
				} else {
					publishProgress(MSG_FAILED);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
		});
		MyLog.v(TAG, "find pwd doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		mFindResetPwdReq.doRequest();
	}

}
