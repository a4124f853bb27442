/*
 * Edits a nickname in a dialog. The current name arrives through the arguments, OK sends the
 * trimmed text to the server with EditNickNameReq, and the outcome comes back through msgHandler.
 * The request callback only posts SUCCESS or FAIL. The handler then shows a toast, passes the new
 * name to the host's OnEditTextListener on success, and closes the dialog. Only one request is
 * kept in editNickNameReq; onDetach cancels it and drops queued messages, so no result is handled
 * after the fragment leaves its activity.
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
import com.dratezo.cloud.EditNickNameReq;
import com.dratezo.cloud.EditNickNameResp;
import com.dratezo.util.MyLog;

public class EditTextFragment extends DialogFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Internal message codes for msgHandler, kept separate from the server's result codes.
     */
    private static final int SUCCESS = 1000;
    private static final int FAIL = 1001;

    private String mType;
    private String mText;

    private EditText et_nick_name;
    /**
     * Holds only the latest request; each new submit cancels the one before it.
     */
    private EditNickNameReq editNickNameReq;

    private OnEditTextListener mListener;

    /**
     * Packs both strings into the arguments so they come back unchanged when onCreate runs for a
     * recreated fragment.
     */
    public static EditTextFragment newInstance(String type, String text) {
        EditTextFragment fragment = new EditTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, text);
        fragment.setArguments(args);
        return fragment;
    }

    public EditTextFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            mText = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_text, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        et_nick_name = (EditText) layout.findViewById(R.id.et_nick_name);
        // Prefills the field with the name given to newInstance. A null text leaves the field
        // empty.
        et_nick_name.setText(mText);

        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNickName();
            }
        });
        return layout;
    }

    public void onButtonPressed(String text) {
        if (mListener != null) {
            mListener.onEditText(text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditTextListener) {
            mListener = (OnEditTextListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The answer would toast through the activity and dismiss the dialog, both gone now.
        if (editNickNameReq != null) {
            editNickNameReq.cancelRequest();
        }
        // A null token removes every pending message and callback on this handler, including a
        // result queued just before detach.
        msgHandler.removeCallbacksAndMessages(null);
    }

    // Handles the request result on the main thread.
    protected Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // The name passed on is read from the field when the message is handled, and
                    // is trimmed the same way as the value that was sent.
                    onButtonPressed(et_nick_name.getText().toString().trim());
                    Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
                case FAIL:
                    Toast.makeText(getActivity(), "修改失败！", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                    break;
            }
        }
    };

    private void editNickName() {
        // Cancels any earlier request before a new one is built, so the field never tracks more
        // than one at a time.
        if (editNickNameReq != null) {
            editNickNameReq.cancelRequest();
        }
        // A blank or whitespace-only name only shows a toast. No request is sent and the dialog
        // stays open.
        if (TextUtils.isEmpty(et_nick_name.getText().toString().trim())) {
            Toast.makeText(getActivity(), "昵称不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            editNickNameReq = new EditNickNameReq(getActivity());
            editNickNameReq.nick_name = et_nick_name.getText().toString().trim();
            editNickNameReq.setListener(new BaseRequest.ResponseListener() {

                @Override
                public void onResponseError(BaseRequest request) {
                    // The error callback is handled the same as RESULT_FAILED and shows the same
                    // failure toast.
                    Message message = new Message();
                    message.what = FAIL;
                    msgHandler.sendMessage(message);
                }

                @Override
                public void onResponse(BaseRequest request) {
                    EditNickNameResp resp = (EditNickNameResp) request.getResponse();

                    // Only RESULT_OK and RESULT_FAILED post a message. Any other code is only
                    // logged below, and the dialog stays open.
                    if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                        Message message = new Message();
                        message.what = SUCCESS;
                        msgHandler.sendMessage(message);
                    } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                        Message message = new Message();
                        message.what = FAIL;
                        msgHandler.sendMessage(message);
                    }
                    MyLog.e("getResultProto", resp.getResultProto() + "");
                }
            });
            editNickNameReq.doRequest();
        }
    }

    public interface OnEditTextListener {
        void onEditText(String text);
    }
}
