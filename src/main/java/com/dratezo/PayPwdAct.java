/*
 * Sets a payment password that the server checks against a verification code sent to the logged-in
 * user's mobile number. The code request and the password request each cancel and replace any
 * earlier request of their kind, show the progress panel, and report through listener callbacks
 * that all end in publishProgress, which updates the UI by message code. Tapping the code button
 * also starts a countdown that mHandler and VCodeRunnable drive through the shared second field.
 * resetVCodeBtn stops that countdown and re-enables the button, either when the count runs out or
 * when fetching the code fails. init must run first, because it assigns the mHandler that the
 * countdown posts to.
 */
package com.dratezo;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.GetVCodeResp;
import com.dratezo.cloud.SetPayPwdReq;
import com.dratezo.cloud.SetPayPwdResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_paypwd)
public class PayPwdAct extends BaseAct {
    private static final String TAG = "PayPwdAct";
    /**
     * Message codes handled by publishProgress; they only need to be distinct from each other
     * within this class.
     */
    private static final int MSG_SHOW_PROGRESS = 1000;
    private static final int MSG_HIDE_PROGRESS = 1001;
    private static final int MSG_SUCCESS = 1002;
    private static final int MSG_FAILED = 1003;
    private static final int MSG_VCODE_SUCCESS = 1004;
    private static final int MSG_VCODE_FAILED = 1005;

    @ViewById(R.id.paypwd_ll_process)
    LinearLayout mLlProgress;

    @ViewById(R.id.paypwd_btn_vcode)
    Button btnVCode;

    @ViewById(R.id.paypwd_ed_pwd)
    EditText edPwd;

    @ViewById(R.id.paypwd_tv_tip)
    TextView tvTip;

    @ViewById(R.id.paypwd_ed_verifcode)
    EditText edVCode;

    @ViewById(R.id.tv_title)
    TextView tvTitle;

    private SetPayPwdReq mSetPayPwdReq;

    private GetVCodeReq mGetVCodeReq;

    /**
     * Seconds left on the code button's countdown; onGetVCode sets it to 59 and resetVCodeBtn puts
     * it back to 60.
     */
    int second = 60;

    @Background
    void doSomeStuffInBackground() {
    }

    @AfterViews
    void init() {
        DrateZoApp.getInstance().addActivity(this);
        // The countdown in onGetVCode and resetVCodeBtn posts to and removes from this handler, so
        // it must exist before the code button can be used.
        mHandler = new Handler();
        mLlProgress.setVisibility(View.GONE);
        tvTitle.setText("支付密码");
        initTitle();
    }

    @Click(R.id.iv_left)
    void onBack() {
        finish();
    }

    @UiThread
    void publishProgress(int msg) {
        // Because of @UiThread, the request listeners can call this from whatever thread delivers
        // responses. Each result case hides the progress panel. Success also closes the screen,
        // and a failed code request also resets the code button so the user can ask again without
        // waiting.
        switch (msg) {
            case MSG_SHOW_PROGRESS:
                mLlProgress.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_PROGRESS:
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_SUCCESS:
                Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                finish();
                break;
            case MSG_FAILED:
                Toast.makeText(this, "密码设置失败", Toast.LENGTH_SHORT).show();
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

    // Counts down once a second on the verification code button until it can be used again
    Runnable VCodeRunnable = new Runnable() {

        @Override
        public void run() {
            // Trace: onGetVCode sets second to 59 and posts the first run one second later, which
            // drops it to 58 and shows "58后重新获取". Each later run repeats this a second apart, so
            // the button counts 58 down to 1, and the run that reaches 0 calls resetVCodeBtn
            // instead of posting again.
            second--;
            if (second > 0) {
                btnVCode.setText(String.valueOf(second) + "后重新获取");
                mHandler.postDelayed(VCodeRunnable, 1000);
            } else {
                resetVCodeBtn();
            }
        }
    };

    @Click(R.id.paypwd_btn_sumbit)
    void onSubmit() {
        submit();
    }

    @Click(R.id.paypwd_btn_vcode)
    void onGetVCode() {
        // The request is sent before the countdown starts; if it fails, MSG_VCODE_FAILED resets
        // the button and cuts the countdown short.
        getVCode();
        tvTip.setText("已经给" + Settings.getInstance().getUserInfo().mobile + "发送验证码，请注意查收");
        btnVCode.setEnabled(false);
        second = 59;
        mHandler.postDelayed(VCodeRunnable, 1000);
    }

    private void resetVCodeBtn() {
        second = 60;
        // Removing the pending run is what stops a countdown midway, for example after a failed
        // code request; without it the runnable would keep ticking over the restored label.
        mHandler.removeCallbacks(VCodeRunnable);
        btnVCode.setEnabled(true);
        btnVCode.setText("获取验证码");
    }

    private void submit() {
        // Cancels any earlier password request still pending before a new one replaces it.
        if (mSetPayPwdReq != null) {
            mSetPayPwdReq.cancelRequest();
        }
        mSetPayPwdReq = new SetPayPwdReq(this);
        // Password and code are sent exactly as typed, with no local checks.
        mSetPayPwdReq.pwd = edPwd.getText().toString();
        mSetPayPwdReq.vcode = edVCode.getText().toString();
        mSetPayPwdReq.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponseError(BaseRequest request) {
                publishProgress(MSG_FAILED);
            }

            @Override
            public void onResponse(BaseRequest request) {
                // The error callback goes straight to MSG_FAILED, which hides the panel itself;
                // here the panel is hidden first, then the result code picks success or failure.
                publishProgress(MSG_HIDE_PROGRESS);
                SetPayPwdResp response = (SetPayPwdResp) request.getResponse();
                if (response.getResultProto() == BaseResponse.RESULT_OK) {
                    publishProgress(MSG_SUCCESS);
                    MyLog.d(TAG, "paypwd ok");
                } else {
                    publishProgress(MSG_FAILED);
                }
            }

        });
        MyLog.v(TAG, "paypwd doRequest ");
        publishProgress(MSG_SHOW_PROGRESS);
        mSetPayPwdReq.doRequest();
    }

    private void getVCode() {
        if (mGetVCodeReq != null) {
            mGetVCodeReq.cancelRequest();
        }
        mGetVCodeReq = new GetVCodeReq(this);
        // Uses the same stored mobile number that onGetVCode shows in the tip text.
        mGetVCodeReq.phone = Settings.getInstance().getUserInfo().mobile;
        mGetVCodeReq.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponseError(BaseRequest request) {
                publishProgress(MSG_VCODE_FAILED);
            }

            @Override
            public void onResponse(BaseRequest request) {
                publishProgress(MSG_HIDE_PROGRESS);
                GetVCodeResp response = (GetVCodeResp) request.getResponse();
                if (response.getResultProto() == BaseResponse.RESULT_OK) {
                    publishProgress(MSG_VCODE_SUCCESS);
                } else {
                    publishProgress(MSG_VCODE_FAILED);
                }
            }

        });
        MyLog.v(TAG, "paypwd doRequest ");
        publishProgress(MSG_SHOW_PROGRESS);
        mGetVCodeReq.doRequest();

    }


}
