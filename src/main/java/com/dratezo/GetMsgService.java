/*
 * Fetches the user's messages once per run as a started service. onCreate builds a worker thread
 * only when the stored user is valid, onStartCommand starts that thread on its first call, and the
 * thread sends a MsgsReq. The response listener forwards success or failure as a message to a
 * Handler created on the main thread, which on success stores the current time as the check-mail
 * time and in either case stops the service.
 */
package com.dratezo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.MsgsReq;
import com.dratezo.cloud.MsgsResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

public final class GetMsgService extends Service {
    private static final String TAG = "GetMsgService";

    private Context mContext = null;
    private Thread  mWorkThread = null;
    /**
     * Guards the single worker thread: Thread.start may run only once per Thread object, so
     * repeated onStartCommand calls must not start it again.
     */
    private boolean mRunning = false;
    private MsgsReq mMsgsReq = null;
    private Handler mHandler;
    
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;
    

    public GetMsgService() {
    }

    @Override
    public void onCreate() {
        MyLog.v(TAG, "...onCreate...");
        // With no valid user, mContext and mHandler also stay null.
        User user = User.getUserMeta();
        // With no valid user, mWorkThread stays null, so onStartCommand starts nothing and the
        // service stops itself.
        if (!user.isValid()) {
            stopSelf();
            return;
        }

        mContext = this;
        mHandler = new MyHandler();

        mWorkThread = new Thread(null, mTask, "GetMsgService");
    }
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "onStartCommand");
		if (!mRunning && mWorkThread != null) {
	            mWorkThread.start();
	            mRunning = true;
	    }
		// START_STICKY lets the system re-create the service if it is killed, and each new
		// instance repeats the user check in onCreate.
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
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            MyLog.v(TAG, "combine msg task running ......");
            
            if (mMsgsReq != null) {
                mMsgsReq.cancelRequest();
            }
            
            mMsgsReq = new MsgsReq(mContext);
            mMsgsReq.setListener(new BaseRequest.ResponseListener() {
                
                @Override
                public void onResponseError(BaseRequest request) {
                    MyLog.d(TAG, "get msg info failed");
                    // Results are passed to mHandler as messages, so the stored time and stopSelf
                    // are handled on the main thread.
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
                
                @Override
                public void onResponse(BaseRequest request) {
                    MsgsResp mMsgsResp = (MsgsResp) request.getResponse();
                    
                    if (mMsgsResp.getResultProto() == BaseResponse.RESULT_OK) {
                        mMsgsResp.getMsgList();
                        MyLog.d(TAG, "get msg info success");
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                    } else {
                        MyLog.d(TAG, "get msg info failed");
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                }
            });
            
            mMsgsReq.doRequest();
        }
    };
    
    private class MyHandler extends Handler {
    	@Override
    	public void handleMessage(final Message msg) {
    		switch (msg.what) {
    		case MSG_SUCCESS:
    			// The check-mail time is updated only on success, so a failed fetch leaves the
    			// earlier time in place.
    			Settings.getInstance().setCheckMailTime(System.currentTimeMillis());
                stopSelf();
    			break;
    		case MSG_FAIL:
    			stopSelf();
    			break;
    		default:
    			break;
    		}
    	}
    }
}
