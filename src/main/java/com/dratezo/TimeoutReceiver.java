/*
 * On each broadcast, and whenever receiveMailNow is called directly, starts GetMsgService and then
 * asks the server for the unread count. A RESULT_OK count is stored in the static
 * BaseAct.unReadMsgCount and announced as EventBusMessage type 4. Failures are only logged and
 * leave the stored count as it was.
 */
package com.dratezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.UnReadMsgCountReq;
import com.dratezo.cloud.UnReadMsgCountResp;
import com.dratezo.util.EventBusMessage;
import com.dratezo.util.MyLog;

import de.greenrobot.event.EventBus;

/**
 * Checks mail: starts GetMsgService and fetches the unread message count (c28) for the title's
 * unread indicator.
 */
public class TimeoutReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeoutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.v(TAG, "onReceive");
        receiveMailNow(context);
    }

    /**
     * Static, so other code can run the same check with any Context without sending a broadcast.
     */
    public static void receiveMailNow(Context context) {
        context.startService(new Intent(context, GetMsgService.class));

        UnReadMsgCountReq req = new UnReadMsgCountReq(context);
        req.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponseError(BaseRequest request) {
                MyLog.d(TAG, "get unread msg count failed");
            }

            @Override
            public void onResponse(BaseRequest request) {
                UnReadMsgCountResp resp = (UnReadMsgCountResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    // The count is stored before the event is posted, so subscribers that read
                    // BaseAct.unReadMsgCount see the new value.
                    BaseAct.unReadMsgCount = resp.getCount();
                    EventBus.getDefault().post(new EventBusMessage(4));
                } else {
                    MyLog.d(TAG, "get unread msg count failed");
                }
            }
        });
        req.doRequest();
    }
}
