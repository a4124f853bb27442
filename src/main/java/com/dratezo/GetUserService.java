/*
 * Runs one profile request for each start command and stops once the reply or error arrives. Only
 * a RESULT_OK reply is saved, through the returned user's saveUserInfo; other replies are dropped.
 */
package com.dratezo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetMyInfoReq;
import com.dratezo.cloud.GetMyInfoResp;
import com.dratezo.util.MyLog;

/**
 * Fetches the user's profile (c4), stores it with saveUserInfo, then stops itself either way.
 */
public class GetUserService extends Service {
    private static final String TAG = "GetUserService";

    /**
     * Each start builds its own request. stopSelf(startId) in both callbacks stops the service
     * only if no later start has arrived since. START_NOT_STICKY keeps the system from restarting
     * the service after its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        GetMyInfoReq req = new GetMyInfoReq(this);
        req.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponseError(BaseRequest request) {
                MyLog.d(TAG, "get user info failed");
                stopSelf(startId);
            }

            @Override
            public void onResponse(BaseRequest request) {
                GetMyInfoResp resp = (GetMyInfoResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    resp.getUser().saveUserInfo();
                }
                stopSelf(startId);
            }
        });
        req.doRequest();
        return START_NOT_STICKY;
    }

    /**
     * Returning null makes the service start-only: it cannot be bound.
     */
    @Override
    public IBinder onBind(Intent param) {
        return null;
    }
}
