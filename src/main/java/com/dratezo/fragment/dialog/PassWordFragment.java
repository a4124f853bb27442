/*
 * Collects a payment password and submits it through TreePayReq together with an order id, an
 * amount and a type, then reports the outcome. Those three values come from the newInstance
 * arguments and are copied unchanged into the request; only the password is read from the screen.
 * The request callback turns the server's result code into one of seven internal message codes and
 * posts it to msgHandler. The handler shows a matching toast or, on success, calls the host's
 * OnPayListener, and closes the dialog in every case. onDetach cancels the pending request and
 * clears queued messages.
 */
package com.dratezo.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dratezo.R;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.TreePayReq;
import com.dratezo.cloud.TreePayResp;
import com.dratezo.util.MyLog;

public class PassWordFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Internal handler codes. SUCCESS and FAIL stand for RESULT_OK and RESULT_FAILED, and FAIL_1
     * to FAIL_4 stand for server codes 202 to 205 in that order. FAIL_5 covers any other code or
     * an error callback.
     */
    private static final int SUCCESS = 1000;
    private static final int FAIL = 1001;
    private static final int FAIL_1 = 1002;
    private static final int FAIL_2 = 1003;
    private static final int FAIL_3 = 1004;
    private static final int FAIL_4 = 1005;
    private static final int FAIL_5 = 1006;

    /**
     * Set once in onCreate from the arguments and not changed afterwards. All three are null if
     * the fragment was created without arguments.
     */
    private String mOrderID;
    private String mMoney;
    private String mType;

    private EditText et_password;

    /**
     * The request in flight, if any. It is replaced on each submit after the previous one is
     * cancelled.
     */
    private TreePayReq treePayReq;

    private OnPayListener mListener;

    /**
     * param1 is the order id, param2 the amount and param3 the type, matching how onCreate reads
     * them and getTreePay copies them into the request.
     */
    public static PassWordFragment newInstance(String param1, String param2, String param3) {
        PassWordFragment fragment = new PassWordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    public PassWordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        if (getArguments() != null) {
            mOrderID = getArguments().getString(ARG_PARAM1);
            mMoney = getArguments().getString(ARG_PARAM2);
            mType = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_pass_word, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        et_password = (EditText) layout.findViewById(R.id.et_password);

        layout.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTreePay();
            }
        });
        return layout;
    }

    // Maps each payment result to its message on the main thread.
    protected Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Success shows no toast. The host receives the fixed text "成功", not any data
                    // from the server.
                    onButtonPressed("成功");
                    getDialog().dismiss();
                    break;
                case FAIL:
                    Toast.makeText(getActivity(), "余额不足！", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                // Each failure case shows its own toast and then dismisses, so the user must
                // reopen the dialog to try again.
                case FAIL_1:
                    Toast.makeText(getActivity(), "订单号不存在！", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                case FAIL_2:
                    Toast.makeText(getActivity(), "支付密码错误！", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                case FAIL_3:
                    Toast.makeText(getActivity(), "支付失败：订单已经支付过", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                case FAIL_4:
                    Toast.makeText(getActivity(), "支付失败：订单中含有缺货商品或已下架商品", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                case FAIL_5:
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
            }
        }
    };

    private void getTreePay() {
        if (treePayReq != null) {
            treePayReq.cancelRequest();
        }
        // An empty or whitespace-only password shows a toast and keeps the dialog open without
        // sending a request.
        if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            treePayReq = new TreePayReq(getActivity());
            treePayReq.orderId = mOrderID;
            treePayReq.amount = mMoney;
            treePayReq.type = mType;
            // The password is trimmed before sending, so leading or trailing spaces the user typed
            // are dropped.
            treePayReq.pwd = et_password.getText().toString().trim();

            treePayReq.setListener(new BaseRequest.ResponseListener() {

                @Override
                public void onResponseError(BaseRequest request) {
                    // The error callback carries no result code here, so it falls through to the
                    // generic failure message.
                    Message message = new Message();
                    message.what = FAIL_5;
                    msgHandler.sendMessage(message);
                }

                @Override
                public void onResponse(BaseRequest request) {
                    TreePayResp resp = (TreePayResp) request.getResponse();

                    // Checks RESULT_OK and RESULT_FAILED first, then the literal codes. For
                    // example, a code of 204 posts FAIL_3, while 206 or any other unlisted value
                    // posts FAIL_5.
                    if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                        Message message = new Message();
                        message.what = SUCCESS;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                        Message message = new Message();
                        message.what = FAIL;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == 202) {
                        Message message = new Message();
                        message.what = FAIL_1;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == 203) {
                        Message message = new Message();
                        message.what = FAIL_2;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == 204) {
                        Message message = new Message();
                        message.what = FAIL_3;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == 205) {
                        Message message = new Message();
                        message.what = FAIL_4;
                        msgHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = FAIL_5;
                        msgHandler.sendMessage(message);
                    }
                    // The raw code is logged for every response, after the message has been
                    // posted.
                    MyLog.e("getResultProto", resp.getResultProto() + "");
                }
            });
            treePayReq.doRequest();
        }
    }

    /**
     * Called only on success, and reaches the host only when the activity implements
     * OnPayListener.
     */
    public void onButtonPressed(String text) {
        if (mListener != null) {
            mListener.onPay(text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPayListener) {
            mListener = (OnPayListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The answer would toast through the activity and dismiss the dialog, both gone now.
        if (treePayReq != null) {
            treePayReq.cancelRequest();
        }
        // A null token clears every queued result message, so none of them runs after the fragment
        // has left its activity.
        msgHandler.removeCallbacksAndMessages(null);
    }

    public interface OnPayListener {
        void onPay(String text);
    }
}
