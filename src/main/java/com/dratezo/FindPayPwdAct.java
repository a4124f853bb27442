/*
 * Recovers the payment password in two steps: the user asks for an SMS code for the mobile number
 * in the saved user info, then submits a new password typed twice, an ID number and the code as
 * one reset request. Both network requests report through listener callbacks that only call
 * publishProgress with a local message code, and publishProgress alone changes the views, showing
 * toasts and the progress panel. The sequence from the code response is kept in a field and sent
 * with the reset request; if no code was ever requested, it is still null when sent. A
 * Handler-driven countdown in VCodeRunnable keeps the code button disabled between requests.
 */
package com.dratezo;

import android.os.Handler;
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
import com.dratezo.cloud.FindResetPayPwdReq;
import com.dratezo.cloud.FindResetPayPwdResp;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.GetVCodeResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_findpaypwd)
public class FindPayPwdAct extends BaseAct {

	private static final String TAG = "FindPayPwdAct";	
	
	/**
	 * Local message codes, read only by the switch in publishProgress; each value is distinct, and
	 * a code with no case falls through to default and does nothing.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	private static final int MSG_VCODE_SUCCESS = 1004;
	private static final int MSG_VCODE_FAILED = 1005;
	private static final int MSG_VCODE_FAILED_201 = 1006;
	private static final int MSG_PWD_EMPTY = 1007;
	private static final int MSG_PWD_NOT_EQUAL = 1008;
	private static final int MSG_VCODE_TIMEOUT = 1009;
	private static final int MSG_VCODE_ERROR = 1010;
	private static final int MSG_PWD_RESET_DOUBLE = 1011;
	private static final int MSG_PWD_OLD_EMPTY = 1012;
	private static final int MSG_PWD_OLD_ERROR = 1013;
	private static final int MSG_IDCARD_EMPTY = 1014;
	private static final int MSG_CERTIFICATE_FIRST = 1015;
	private static final int MSG_IDCARD_ERROR = 1016;
	
	private FindResetPayPwdReq mFindResetPayPwdReq;
	private GetVCodeReq mGetVCodeReq;
	
	/**
	 * Set only by a RESULT_OK code response, and overwritten by each later one, so the reset
	 * request always carries the sequence of the latest code.
	 */
	private String sequence;
	
	@ViewById(R.id.findpaypwd_ll_process)
	LinearLayout mLlProgress;
	
	@ViewById(R.id.findpaypwd_ed_pwd_new)
	EditText edPwdNew;
	
	@ViewById(R.id.findpaypwd_ed_pwd_new_again)
	EditText edPwdAgain;
	
	@ViewById(R.id.findpaypwd_btn_vcode)
	Button btnVCode;
	
	@ViewById(R.id.findpaypwd_ed_verifcode)
	EditText edVCode;
	
	@ViewById(R.id.findpaypwd_ed_idcard)
	EditText edIdcard;
	
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	
	
	@AfterViews
	void init() {
		// mHandler must be assigned here before any click, because onGetVCode and resetVCodeBtn
		// post to it and remove callbacks from it.
		DrateZoApp.getInstance().addActivity(this);
		
		mHandler = new Handler();
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("支付密码-找回");
		
		initTitle();
	}
	
	@Click(R.id.img_back)
	void onBack() {
		finish();
	}
	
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
			// Success closes the screen, so no later message from this activity is expected.
			finish();
			break;
		case MSG_FAILED:
			Toast.makeText(this, "密码设置失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			// Failure cases that call resetVCodeBtn cancel the countdown, so the user can ask for
			// a new code at once; the code-timeout and code-error cases leave any running
			// countdown as it is.
			resetVCodeBtn();
			break;
		case MSG_VCODE_SUCCESS:
			Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_VCODE_FAILED:
			Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		case MSG_VCODE_FAILED_201:
			Toast.makeText(this, "每天只能获取5次验证码，已超5次限额", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		case MSG_PWD_EMPTY:
			Toast.makeText(this, "两次密码不能为空", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		case MSG_PWD_NOT_EQUAL:
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		case MSG_VCODE_TIMEOUT:
			Toast.makeText(this, "验证码已失效", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_VCODE_ERROR:
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_PWD_RESET_DOUBLE:
			Toast.makeText(this, "密码已设置，勿重复设置", Toast.LENGTH_SHORT).show();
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
		case MSG_IDCARD_EMPTY:
			Toast.makeText(this, "身份证号为空", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_CERTIFICATE_FIRST:
			Toast.makeText(this, "未实名认证", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_IDCARD_ERROR:
			Toast.makeText(this, "身份证号不正确", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Click(R.id.bt_next)
	void onNext() {
		checkVCode();
	}
	
	@Click(R.id.findpaypwd_btn_vcode)
	void onGetVCode() {
		// The button is disabled and the countdown armed right after the request is sent, before
		// any reply arrives; a failed reply re-enables it through resetVCodeBtn.
		getVCode();
		btnVCode.setEnabled(false);
		second=59;
		mHandler.postDelayed(VCodeRunnable, 1000);
	}
	
	/**
	 * Puts second back to its idle value of 60 and removes the pending tick, so a countdown
	 * stopped early cannot later change the button text.
	 */
	private void resetVCodeBtn() {
		second=60;
		mHandler.removeCallbacks(VCodeRunnable);
		btnVCode.setEnabled(true);
		btnVCode.setText("获取验证码");
	}
	
	private void getVCode() {
		// A new request replaces any one still in flight, so only the latest request's listener
		// reports back.
		if(mGetVCodeReq != null) {
			mGetVCodeReq.cancelRequest();
		}
		
		mGetVCodeReq = new GetVCodeReq(this);
		User user = Settings.getInstance().getUserInfo();
		mGetVCodeReq.phone = user.mobile;
		
		mGetVCodeReq.setListener(new BaseRequest.ResponseListener() {
			
			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_VCODE_FAILED);
			}
			
			@Override
			public void onResponse(BaseRequest request) {
				// The panel is hidden before the result is checked, and each branch below then
				// shows its own toast.
				publishProgress(MSG_HIDE_PROGRESS);
				
				GetVCodeResp mGetVCodeResp = (GetVCodeResp) request.getResponse();
				
				if(mGetVCodeResp.getResultProto() == BaseResponse.RESULT_OK) {
					sequence = mGetVCodeResp.getSequence();
					
					// A RESULT_OK reply with no sequence is still treated as a failure, since the
					// reset request cannot be built from it.
					if(TextUtils.isEmpty(sequence)) {
						publishProgress(MSG_VCODE_FAILED);
					} else {
						publishProgress(MSG_VCODE_SUCCESS);
					}
				} else if(mGetVCodeResp.getResultProto() == BaseResponse.RESULT_FAILED) {
					// RESULT_FAILED is shown as the daily-limit message rather than the generic
					// failure.
					publishProgress(MSG_VCODE_FAILED_201);
				} else {
					publishProgress(MSG_VCODE_FAILED);
				}
				
			}
		});
		MyLog.v(TAG, "find pwd "+ "doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		
		mGetVCodeReq.doRequest();
	}
	
	/**
	 * Only the two password fields are checked on the device; the ID number and code are sent as
	 * typed, even when empty, and the server's result code reports problems with them.
	 */
	private void checkVCode() {
		if(mFindResetPayPwdReq != null) {
			mFindResetPayPwdReq.cancelRequest();
		}
		
		String pwdNew = edPwdNew.getText().toString();
		String pwdAgain = edPwdAgain.getText().toString();
		
		// Empty-field and mismatch checks also re-enable the code button through publishProgress.
		if(TextUtils.isEmpty(pwdNew) || TextUtils.isEmpty(pwdAgain)) {
			publishProgress(MSG_PWD_EMPTY);
			return;
		}
		
		if(!pwdNew.equals(pwdAgain)) {
			publishProgress(MSG_PWD_NOT_EQUAL);
			return;
		}
		
		mFindResetPayPwdReq = new FindResetPayPwdReq(this);
		mFindResetPayPwdReq.type = FindResetPayPwdReq.TYPE_PWD_FIND;//为2时，pwd_old_idcard表示身份证号
		mFindResetPayPwdReq.pwdNew = pwdNew;
		mFindResetPayPwdReq.pwdOld_idcard = edIdcard.getText().toString();
		mFindResetPayPwdReq.sequence = sequence;
		mFindResetPayPwdReq.vcode = edVCode.getText().toString();
		
		mFindResetPayPwdReq.setListener(new BaseRequest.ResponseListener() {
			
			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
			
			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				
				FindResetPayPwdResp mFindResetPayPwdResp = (FindResetPayPwdResp) request.getResponse();
				
				// Each result code is mapped to its own toast: RESULT_FAILED to the expired-code
				// message, the numbers 202 and 210 to 215 each to one message, and any other code
				// to the generic failure.
				if(mFindResetPayPwdResp.getResultProto() == BaseResponse.RESULT_OK) {
					publishProgress(MSG_SUCCESS);
				} else if(mFindResetPayPwdResp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_VCODE_TIMEOUT);
				} else if(mFindResetPayPwdResp.getResultProto() == 202) {
					publishProgress(MSG_VCODE_ERROR);
				} else if(mFindResetPayPwdResp.getResultProto() == 210) {
					publishProgress(MSG_PWD_RESET_DOUBLE);
				} else if(mFindResetPayPwdResp.getResultProto() == 211) {
					publishProgress(MSG_PWD_OLD_EMPTY);
				} else if(mFindResetPayPwdResp.getResultProto() == 212) {
					publishProgress(MSG_PWD_OLD_ERROR);
				} else if(mFindResetPayPwdResp.getResultProto() == 213) {
					publishProgress(MSG_IDCARD_EMPTY);
				} else if(mFindResetPayPwdResp.getResultProto() == 214) {
					publishProgress(MSG_CERTIFICATE_FIRST);
				} else if(mFindResetPayPwdResp.getResultProto() == 215) {
					publishProgress(MSG_IDCARD_ERROR);
				} else {
					publishProgress(MSG_FAILED);
				}
			}
		});
		
		MyLog.v(TAG, "find pwd "+ "doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		
		mFindResetPayPwdReq.doRequest();
	}
	/**
	 * Countdown state: 60 when idle, and set to 59 when a code is requested. Each tick first
	 * decrements it, so the first tick, one second later, shows 58, and the tick that reaches 0
	 * calls resetVCodeBtn instead, which restores 60.
	 */
	int second = 60;
	/**
	 * Reposts itself every second while second stays above zero; it runs on mHandler's thread,
	 * which is the main thread because the Handler was built in init.
	 */
	Runnable VCodeRunnable = new Runnable() {
		
		@Override
		public void run() {
			second--;
			if(second > 0) {
				btnVCode.setText(String.valueOf(second)+"后重新获取");
				mHandler.postDelayed(VCodeRunnable, 1000);
			} else {
				resetVCodeBtn();
			}
			
		}
	};
}
