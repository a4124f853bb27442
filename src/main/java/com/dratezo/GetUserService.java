package com.dratezo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.GetMyInfoReq;
import com.dratezo.cloud.GetMyInfoResp;
import com.dratezo.util.MyLog;

/**
 * Fetches the user's profile (c4) once per start on a worker thread, stores it with
 * saveUserInfo, then stops itself either way.
 */
public final class GetUserService extends Service {
    private static final String TAG = "GetUserService";

    private Context mContext = null;
    private Thread  mWorkThread = null;
    private boolean mRunning = false;
    private GetMyInfoReq mGetMyInfoReq = null;
    private Handler mHandler;

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;

    public GetUserService() {
    }

    @Override
    public void onCreate() {
        MyLog.v(TAG, "...onCreate...");
        mContext = this;
        mHandler = new MyHandler();
        mWorkThread = new Thread(null, mTask, "GetUserService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.v(TAG, "onStartCommand");
        if (!mRunning && mWorkThread != null) {
            mWorkThread.start();
            mRunning = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MyLog.v(TAG, "onDestroy");
        if (mRunning) {
            mRunning = false;
            mWorkThread = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent param) {
        return null;
    }

    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            MyLog.v(TAG, "get user info task running ......");

            if (mGetMyInfoReq != null) {
                mGetMyInfoReq.cancelRequest();
            }

            mGetMyInfoReq = new GetMyInfoReq(mContext);
            mGetMyInfoReq.setListener(new BaseRequest.ResponseListener() {

                @Override
                public void onResponseError(BaseRequest request) {
                    MyLog.d(TAG, "get user info failed");
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }

                @Override
                public void onResponse(BaseRequest request) {
                    GetMyInfoResp mGetMyInfoResp = (GetMyInfoResp) request.getResponse();

                    if (mGetMyInfoResp.getResultProto() == 200) {
                        mGetMyInfoResp.getUser().saveUserInfo();
                        MyLog.d(TAG, "get user info success");
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                    } else {
                        MyLog.d(TAG, "get user info failed");
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                }
            });

            mGetMyInfoReq.doRequest();
        }
    };

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_SUCCESS:
            case MSG_FAIL:
                stopSelf();
                break;
            default:
                break;
            }
        }
    }
}
