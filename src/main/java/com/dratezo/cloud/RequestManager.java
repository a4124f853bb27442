/*
 * Runs one BaseRequest on a background thread with OkHttp and reports the outcome to a listener on
 * the main thread. The thread builds the JSON body, signs the call, posts it to Const.SVR_URL and
 * hands the HTTP reply to the response object. cancel clears the listener and sets mCanceled,
 * which the thread checks between steps. A 503 status sets the shared Const.sCloudMaintaining
 * flag, which notifyResponseError reads to decide on a toast.
 */
package com.dratezo.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zenravik.AppConfig;
import cn.zenravik.RequestSigner;

import com.dratezo.BaseAct;
import com.dratezo.bean.User;
import com.dratezo.config.Const;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class RequestManager {

  private static final String TAG = "RequestManager";

  private Context mContext;
  private BaseRequest mBaseRequest;
  private BaseResponse mBaseResponse;
  private BaseRequest.ResponseListener mListener;

  /**
   * Volatile because cancel may run on a different thread from TaskThread, which reads it. The
   * thread also sets it once it finishes, so a second doTask on the same instance returns at the
   * first check and posts no callback: each instance serves one task.
   */
  protected volatile boolean mCanceled = false;
  protected Runnable mRunnable;

  public RequestManager(Context context) {
    mContext = context;
  }

  void doTask(final BaseRequest request, final BaseResponse response) {
    mBaseRequest = request;
    mBaseResponse = response;
    new TaskThread().start();
  }

  /**
   * Runs off the calling thread; the listener callbacks below are posted to the main thread.
   */
  private class TaskThread extends Thread {
    @Override
    public void run() {
      boolean bad = false;
      try {
        // This return and the later ones leave run before the notification is posted, so a
        // canceled task calls neither onResponse nor onResponseError.
        if (mCanceled) {
          return;
        }
        OkHttpClient okHttpClient = new OkHttpClient()
          .newBuilder()
          .connectTimeout(30, TimeUnit.SECONDS)
          .writeTimeout(30, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .build();

        // 构造请求协议
        String requestProto = mBaseRequest.getRequestProto().toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestProto);
        if (mCanceled) {
          return;
        }

        Settings settings = Settings.getInstance();
        Settings.Product product = settings.getProductMeta();
        User user = User.getUserMeta();
        RequestSigner signer = new RequestSigner(mContext);
        // The uid is signed as its decimal string, so uid 25 becomes "25"; the signature and app
        // id then go into the s1 and s2 headers, with the command in s0.
        AppConfig config = signer.sign(
          product.pkgName,
          product.channel,
          mBaseRequest.getTime(),
          String.valueOf(user.uid),
          mBaseRequest.getCommand());

        MyLog.d(TAG, "==============n.b====" + config.requestSignature);
        MyLog.d(TAG, "==============n.c====" + config.requestAppId);

        // 构造请求
        final Request.Builder builder = new Request.Builder();
        builder.url(Const.SVR_URL);

        builder.post(body);
        builder.addHeader("s0", mBaseRequest.getCommand());
        builder.addHeader("s1", config.requestSignature);
        builder.addHeader("s2", config.requestAppId);
        Request request = builder.build();

        Response response = okHttpClient.newCall(request).execute();
        mBaseResponse.mStatusCode = response.code();
        MyLog.d(TAG, "==============mStatusCode====" + mBaseResponse.mStatusCode);
        // Any status other than 503 clears the flag. It is updated before the cancel check, so
        // even a canceled task changes it.
        if (mBaseResponse.mStatusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
          Const.sCloudMaintaining = true;
        } else {
          Const.sCloudMaintaining = false;
        }
        if (mCanceled) {
          return;
        }

        mBaseResponse.setHttpResponse(response, mContext);
      } catch (Exception e) {
        bad = true;
        MyLog.d(TAG, e.toString() + e.getMessage());
      }

      // all done. notify success or error on the main thread, where the screens' lists and
      // their adapters live, so a listener's change to a list comes before its notification.
      final boolean failed = mBaseResponse.mStatusCode != HttpURLConnection.HTTP_OK || bad;
      // Only 200 with no exception counts as success; a 204 reply, for example, still goes to
      // notifyResponseError.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          if (failed) {
            notifyResponseError(mBaseRequest);
          } else {
            notifyResponse(mBaseRequest);
          }
        }
      });
      mCanceled = true;
    }
  }

  void notifyResponseError(final BaseRequest request) {
    // The toast needs runOnUiThread from BaseAct; with any other context a maintenance error
    // reaches the listener without a toast.
    boolean uiThread = mContext instanceof BaseAct;

    if (Const.sCloudMaintaining && uiThread) {
      BaseAct ba = (BaseAct) mContext;
      ba.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(mContext, "服务器维护中,请稍后重试!", Toast.LENGTH_LONG).show();
        }
      });
    }

    BaseRequest.ResponseListener listener = mListener;
    if (listener != null) {
      listener.onResponseError(request);
    }
  }

  void notifyResponse(final BaseRequest request) {
    BaseRequest.ResponseListener listener = mListener;
    if (listener != null) {
      listener.onResponse(request);
    }
  }

  void cancel() {
    // This also silences a callback already posted to the main thread, because the notify methods
    // read mListener only when they run.
    mListener = null;
    mCanceled = true;
  }

  void setListener(BaseRequest.ResponseListener listener) {
    mListener = listener;
  }
}
