package com.dratezo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratezo.BaseAct;
import com.dratezo.MainAct;
import com.dratezo.MsgAct_;
import com.dratezo.util.MyLog;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected BaseAct mAct;
    protected ImageView ivMsg;
    protected ImageView ivRight; //邮箱图标
    protected BaseAct.OnMsgListener msgListener = new BaseAct.OnMsgListener() {
        @Override
        public void onMsg() {
            refreshTitle();
        }
    };
    protected WebView mWebView;
    protected LinearLayout mLlProgress;
    protected Button mBtnRefresh;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, "onCreate");
        MainAct.addListener(msgListener);
    }

    protected void initTitle(ImageView ivMsg, ImageView ivRight) {
        this.ivMsg=ivMsg;
        this.ivRight = ivRight;
        if (this.ivRight!=null) {
            this.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.d(TAG, "title msg click");
                    MsgAct_.intent(mAct).start();
                }
            });
        }

        refreshTitle();
    }

    /**
     * 刷新未读邮件消息
     */
    protected void refreshTitle() {
        MyLog.v(TAG, "refreshTitle");
        if (null != ivMsg && BaseAct.unReadMsgCount != 0) {
            ivMsg.setVisibility(View.VISIBLE);
        } else if (null != ivMsg){
            ivMsg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.v(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.v(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.v(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLog.v(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLog.v(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.v(TAG, "onDestroy");
        MainAct.removeListener(msgListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.v(TAG, "onDetach");
    }

}
