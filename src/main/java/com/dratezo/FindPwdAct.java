/*
 * Login-password recovery screen that sends an SMS code to the saved mobile number as soon as it
 * opens and shows that number. The code typed into the grid view is not checked here: onNext
 * forwards it, a fixed "1" and the mobile number to ResetPwdAct_, then closes this screen.
 * publishProgress is the only place that changes the progress panel and toasts, and the countdown
 * in VCodeRunnable keeps the code button disabled between requests.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.CheckVCodeReq;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.GetVCodeResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_findpwd)
public class FindPwdAct extends BaseAct {

	@ViewById(R.id.findpwd_ll_pb)
	LinearLayout mLlProgress;

	@ViewById(R.id.findpwd_btn_vcode)
	Button btnVCode;

	@ViewById(R.id.tv_title)
	TextView tvTitle;
	
	@ViewById(R.id.tv_phone)
	TextView tv_phone;
	
	@ViewById(R.id.pswView)
	GridPasswordView pswView;

	private User user;
	
	private static final String TAG = "FindPwdAct";

	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_VCODE_SUCCESS = 1003;
	private static final int MSG_VCODE_FAILED = 1004;

	private GetVCodeReq mGetVCodeReq;
	private CheckVCodeReq mCheckVCodeReq;
	private String sequence;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		// Read once here; getVCode and onNext use this user's mobile, so both depend on init
		// having run first.
		user = Settings.getInstance().getUserInfo();

		pswView.setPasswordVisibility(true);
		mHandler = new Handler();
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("输入验证码");
		tv_phone.setText(user.mobile);
		// Requesting on open also starts the countdown, since getVCode arms it itself.
		getVCode();
		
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
		case MSG_VCODE_SUCCESS:
			Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_VCODE_FAILED:
			Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			resetVCodeBtn();
			break;
		default:
			break;
		}
	}

	@Click(R.id.bt_next)
	void onNext() {
		// Only emptiness is checked; the typed code goes to ResetPwdAct_ under KEY_CODE_TYPE as
		// entered.
		if(TextUtils.isEmpty(pswView.getPassWord())) {
			Toast.makeText(FindPwdAct.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(FindPwdAct.this, ResetPwdAct_.class);
			intent.putExtra("KEY_CODE_TYPE", pswView.getPassWord());
			intent.putExtra("KEY_CODE_TYPE1", "1");
			intent.putExtra("KEY_CODE_TYPE2", user.mobile);
			startActivity(intent);
			finish();				
		}
	}
	
	@Click(R.id.findpwd_btn_vcode)
	void onGetVCode() {
		getVCode();
	}

	/**
	 * Cancels the pending tick and restores the idle value of 60, so a stopped countdown cannot
	 * later rewrite the button text.
	 */
	private void resetVCodeBtn() {
		second=60;
		mHandler.removeCallbacks(VCodeRunnable);
		btnVCode.setEnabled(true);
		btnVCode.setText("获取验证码");
	}

	/**
	 * The button is disabled and the countdown armed inside this method, so the automatic request
	 * in init and the button click share the same countdown.
	 */
	private void getVCode() {
		if(mGetVCodeReq != null) {
			mGetVCodeReq.cancelRequest();
		}

		mGetVCodeReq = new GetVCodeReq(this);
		mGetVCodeReq.phone = user.mobile;

		mGetVCodeReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_VCODE_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);

				GetVCodeResp mGetVCodeResp = (GetVCodeResp) request.getResponse();

				if(mGetVCodeResp.getResultProto() == BaseResponse.RESULT_OK) {
					sequence = mGetVCodeResp.getSequence();

					if(TextUtils.isEmpty(sequence)) {
						publishProgress(MSG_VCODE_FAILED);
					} else {
						publishProgress(MSG_VCODE_SUCCESS);
					}
				} else {
					// Any result other than RESULT_OK, or RESULT_OK without a sequence, gives the
					// generic failure and re-enables the button.
					publishProgress(MSG_VCODE_FAILED);
				}

			}
		});
		MyLog.v(TAG, "find pwd "+ "doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);

		mGetVCodeReq.doRequest();
		btnVCode.setEnabled(false);
		second=59;
		mHandler.postDelayed(VCodeRunnable, 1000);
	}

	/**
	 * Idle at 60 and set to 59 per request; each tick decrements first, so the first visible text,
	 * one second in, is 58, and reaching 0 resets the button.
	 */
	int second = 60;
	Runnable VCodeRunnable = new Runnable() {

		@Override
		public void run() {
			second--;
			if(second > 0) {
				btnVCode.setText(String.valueOf(second)+"秒后重新获取");
				mHandler.postDelayed(VCodeRunnable, 1000);
			} else {
				resetVCodeBtn();
			}

		}
	};

}
