/*
 * Drives phone sign-up: the user asks for an SMS verification code, then submits phone, code,
 * optional recommender and the agreement checkboxes. A successful registration immediately logs in
 * with the same phone and code, then opens ResetPwdAct_ so a login password can be set. Each
 * network step cancels its previous request, builds a new one, attaches a listener, shows the
 * progress bar and fires it. Listener callbacks report back only through publishProgress, which
 * switches on a message constant on the UI thread. The verification button runs a countdown on
 * mHandler, and the static instance lets ResetPwdAct close this screen once setup finishes.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.GetVCodeResp;
import com.dratezo.cloud.LoginReq;
import com.dratezo.cloud.LoginResp;
import com.dratezo.cloud.RegistReq;
import com.dratezo.cloud.RegistResp;
import com.dratezo.config.Const;
import com.dratezo.util.MyLog;
import com.dratezo.util.RegexValidateUtil;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_register)
public class RegisterAct extends BaseAct {
	private static final String TAG = "RegisterAct";
	
	/**
	 * Message codes handled only by publishProgress; they only need to be distinct within this
	 * class.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_REGIST_SUCCESS = 1002;
	private static final int MSG_REGIST_FAILED = 1003;
	private static final int MSG_VCODE_SUCCESS = 1004;
	private static final int MSG_VCODE_FAILED = 1005;
	/**
	 * Sent when the register response carries result code 202, which this screen reports as a
	 * wrong verification code.
	 */
	private static final int MSG_REGIST_FAILED_202 = 1006;
	private static final int MSG_REGIST_ERROR = 1007;
	private static final int MSG_LOGIN_SUCCESS = 1008;
	private static final int MSG_LOGIN_FAILED = 1009;
	
	/**
	 * Assigned in init so ResetPwdAct can finish this screen after the password step; it holds the
	 * most recently initialised instance.
	 */
	public static RegisterAct instance=null;

	@ViewById(R.id.register_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.register_ed_mobile_recommender)
	EditText edRecommender;
	@ViewById(R.id.register_ed_mobile)
	EditText edMobile;
	@ViewById(R.id.register_btn_vcode)
	TextView btnVCode;
	@ViewById(R.id.register_ed_verifcode)
	EditText edVCode;
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.checkBox1)
	CheckBox checkBox1;
	@ViewById(R.id.checkBox2)
	CheckBox checkBox2;
	@ViewById(R.id.checkBox3)
	CheckBox checkBox3;
	
	/**
	 * Latest request of each kind; each new attempt cancels the previous one of the same kind
	 * before replacing it.
	 */
	private RegistReq mRegistReq;
	private GetVCodeReq mGetVCodeReq;
	private LoginReq mLoginReq;

	
	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		instance=this;
		mHandler = new Handler();
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("注册");
		initTitle();
	}
	@Background
	void doSomeStuffInBackground() {
	}
	@Click(R.id.btn_title_left)
	void onBack() {
		finish();
	}
	
	@UiThread
	void publishProgress(int msg,String msgStr) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		// Registration success chains straight into login() using the same phone and verification
		// code.
		case MSG_REGIST_SUCCESS:
			Toast.makeText(RegisterAct.this, "注册成功", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			login();
			break;
		case MSG_REGIST_FAILED:
			Toast.makeText(RegisterAct.this, "该手机号已经注册", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_REGIST_FAILED_202:
			Toast.makeText(RegisterAct.this, "验证码错误", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_VCODE_SUCCESS:
			Toast.makeText(RegisterAct.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		// A failed code request also stops the countdown so the user can ask again at once.
		case MSG_VCODE_FAILED:
			Toast.makeText(RegisterAct.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		case MSG_REGIST_ERROR:
			Toast.makeText(RegisterAct.this, "连接超时,请重试", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		// Hands the verification code, type "0" and the phone to ResetPwdAct, which reads them as
		// mCode, type and phone; type "0" selects its set-login-password mode with the skip button
		// visible.
		case MSG_LOGIN_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			Intent it=new Intent(RegisterAct.this,ResetPwdAct_.class);
			it.putExtra("KEY_CODE_TYPE", edVCode.getText().toString());
			it.putExtra("KEY_CODE_TYPE1", "0");
			it.putExtra("KEY_CODE_TYPE2", edMobile.getText().toString());
			startActivity(it);
			break;
		case MSG_LOGIN_FAILED:
			mLlProgress.setVisibility(View.GONE);
			// Falls back to a generic message when the server tip is null or empty.
			Toast.makeText(RegisterAct.this, TextUtils.isEmpty(msgStr) ? "登录失败" : msgStr, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Click(R.id.btn_registe_submit)
	void onSubmit() {
		registe();
	}
	
	@Click(R.id.btn_registe_login)
	void onLogin() {
		finish();
	}

	@Click(R.id.register_btn_vcode)
	void onGetVCode() {
		getVCode();
	}

	/**
	 * Checks run in order: phone format, non-empty code, then checkBox1 and checkBox3; the first
	 * failure shows a toast and returns before any request is built. checkBox2 only decides
	 * isJoin, "1" when ticked and "0" otherwise.
	 */
	private void registe() {
		if (mRegistReq != null) {
			mRegistReq.cancelRequest();
		}
		if(!RegexValidateUtil.checkPhoneNumber(edMobile.getText().toString())){
			Toast.makeText(RegisterAct.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(edVCode.getText().toString())){
			Toast.makeText(RegisterAct.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!checkBox1.isChecked() || !checkBox3.isChecked()){
			Toast.makeText(RegisterAct.this, "请勾选以上三个条款", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stores a User with uid -88 and null identity before the request; getVCode and login do
		// the same with -77 and -99.
		setUID(-88);
		mRegistReq = new RegistReq(this);
		mRegistReq.phone = edMobile.getText().toString();
		mRegistReq.vcode = edVCode.getText().toString();
		mRegistReq.recPerson = edRecommender.getText().toString();
		if(checkBox2.isChecked()){
			mRegistReq.isJoin="1";
		}else{
			mRegistReq.isJoin="0";
		}
		mRegistReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS, null);
				RegistResp resp=(RegistResp) request.getResponse();
				MyLog.e("getResultProto", resp.getResultProto()+"");
				// Success needs both RESULT_OK and a uid other than Const.VOID_INT; the uid is
				// saved to Settings before the login chain starts. A result code outside these
				// three branches only hides the progress bar.
				if(resp.getResultProto()==BaseResponse.RESULT_OK&&resp.getUid()!=Const.VOID_INT){
					int uid=resp.getUid();
					Settings.getInstance().setUid(uid);
					publishProgress(MSG_REGIST_SUCCESS, null);
					MyLog.d(TAG, "registe ok, new uid=" + uid);
				}else if(resp.getResultProto()==BaseResponse.RESULT_FAILED){
					publishProgress(MSG_REGIST_FAILED, null);
				}else if(resp.getResultProto()==202){
					publishProgress(MSG_REGIST_FAILED_202, null);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_REGIST_ERROR, null);	
			}
		});
		MyLog.v(TAG, "registe doRequest ");
		publishProgress(MSG_SHOW_PROGRESS, null);
		mRegistReq.doRequest();
	}
	/**
	 * Needs only a valid phone number; the button is disabled and the countdown starts as soon as
	 * the request is fired, and only MSG_VCODE_FAILED or the end of the countdown re-enables it.
	 */
	private void getVCode() {
		if (mGetVCodeReq != null) {
			mGetVCodeReq.cancelRequest();
		}
		if(!RegexValidateUtil.checkPhoneNumber(edMobile.getText().toString())){
			Toast.makeText(RegisterAct.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		setUID(-77);
		mGetVCodeReq = new GetVCodeReq(this);
		mGetVCodeReq.phone = edMobile.getText().toString();
		mGetVCodeReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS, null);
				GetVCodeResp resp=(GetVCodeResp) request.getResponse();
				if(resp.getResultProto()==BaseResponse.RESULT_OK){
					publishProgress(MSG_VCODE_SUCCESS, null);
				}else{
					publishProgress(MSG_VCODE_FAILED, null);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_VCODE_FAILED, null);	
			}
		});
		MyLog.v(TAG, "registe doRequest ");
		publishProgress(MSG_SHOW_PROGRESS, null);
		mGetVCodeReq.doRequest();
		btnVCode.setEnabled(false);
		// Starts at 59 because the runnable decrements before displaying: after one second it
		// shows 58, and once second reaches 0, about 59 seconds in, resetVCodeBtn re-enables the
		// button.
		second = 59;
		mHandler.postDelayed(VCodeRunnable, 1000);
	}
	/**
	 * Countdown seconds shared by getVCode, VCodeRunnable and resetVCodeBtn; 60 is the idle value.
	 */
	int second = 60;
	/**
	 * Reposts itself every 1000 ms while second stays positive, updating the button label on each
	 * tick.
	 */
	Runnable VCodeRunnable = new Runnable() {

		@Override
		public void run() {
			second--;
			if (second > 0) {
				btnVCode.setText(String.valueOf(second) + "秒后重新获取");
				mHandler.postDelayed(VCodeRunnable, 1000);
			} else {
				resetVCodeBtn();
			}
		}
	};

	/**
	 * Restores the idle state; removing pending callbacks stops a running countdown so a stale
	 * tick cannot overwrite the restored label.
	 */
	private void resetVCodeBtn() {
		second = 60;
		mHandler.removeCallbacks(VCodeRunnable);
		btnVCode.setEnabled(true);
		btnVCode.setText("获取验证码");
	}
	/**
	 * Logs in with the verification code as the password and type "2"; on RESULT_OK the returned
	 * User is stored via updateUser before the success message opens the password screen.
	 */
	private void login() {
		if (mLoginReq != null) {
			mLoginReq.cancelRequest();
		}
		setUID(-99);
		mLoginReq = new LoginReq(this);
		mLoginReq.phone = edMobile.getText().toString();
		mLoginReq.pwd = edVCode.getText().toString();
		mLoginReq.type = "2";
		mLoginReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				LoginResp resp = (LoginResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					final User user = resp.getUser();
					user.updateUser();
					publishProgress(MSG_LOGIN_SUCCESS, null);
					MyLog.d(TAG, "login ok, new uid=" + user.uid);
				} else {
					publishProgress(MSG_LOGIN_FAILED, resp.getTip());
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				LoginResp resp = (LoginResp) request.getResponse();
				publishProgress(MSG_LOGIN_FAILED, resp.getTip());

			}
		});
		mLoginReq.doRequest();
	}
	/**
	 * Writes a User that has only uid set, with identity null, through updateUser.
	 */
	private void setUID(int uid){
		User user = new User();
		user.identity = null;
		user.uid = uid;
		user.updateUser();
	}
	
}
