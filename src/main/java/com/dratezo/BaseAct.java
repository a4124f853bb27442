/*
 * Base activity shared by the screens. It registers each instance with EventBus for its lifetime,
 * reports resume and pause to MobclickAgent, and keeps the title bar's message badge in step with
 * the static unread count. Events delivered to onEvent update the badge and then fan out to a
 * static list of OnMsgListener callbacks. It also offers helpers that keep at most one alert
 * dialog and one progress dialog on screen.
 */
package com.dratezo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dratezo.util.EventBusMessage;
import com.dratezo.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseAct extends AppCompatActivity {

	private static final String TAG = "BaseAct";

	/**
	 * Points at the most recently created activity; each onCreate overwrites it.
	 */
	public static BaseAct instance = null;
	
	public static int unReadMsgCount = 0;
	protected ImageView ivMsg,ivRight;
	protected boolean enableMobclickAgent = true;
	protected ProgressDialog mProgDlg = null;
	protected AlertDialog mDlg;
	protected Handler mHandler;
	
	public interface OnMsgListener {
		public void onMsg();
	}
	/**
	 * The list is static, so listeners outlive any one activity until removeListener takes them
	 * out.
	 */
	static List<OnMsgListener> listeners = new ArrayList<OnMsgListener>(3);

	/**
	 * Removing first keeps each listener in the list only once and moves a re-added listener to
	 * the end of the notify order.
	 */
	public static void addListener(OnMsgListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
		listeners.add(listener);
	}
	public static void removeListener(OnMsgListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	public void notifyListener() {
		for (OnMsgListener listener : listeners) {
			listener.onMsg();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		EventBus.getDefault().register(this);
	}
	
	protected void initTitle(){
		ivMsg = (ImageView)findViewById(R.id.iv_msg);
		ivRight = (ImageView)findViewById(R.id.btn_right);
		if(ivRight != null){
			ivRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyLog.d(TAG, "title msg click");
					MsgAct_.intent(BaseAct.this).start();
				}
			});
		}
		// Runs the event handler once right away, so the badge matches unReadMsgCount as soon as
		// the title views are found.
		onEvent(new EventBusMessage(4));
	}

	/**
	 * EventBus delivers posted EventBusMessage objects here. The message contents are ignored, and
	 * the badge is visible only when unReadMsgCount is non-zero.
	 */
	public void onEvent(EventBusMessage message) {
		MyLog.v(TAG, "onEvent");
		if(ivMsg != null && unReadMsgCount != 0){
			ivMsg.setVisibility(View.VISIBLE);
		}else if(ivMsg != null){
			ivMsg.setVisibility(View.INVISIBLE);
		}
		notifyListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Pairs with the addActivity call that subclasses make in their setup.
		DrateZoApp.getInstance().activitys.remove(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (enableMobclickAgent) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (enableMobclickAgent) {
			MobclickAgent.onResume(this);
		}
	}

	
	private void onPayResult(int type) {

	}

	protected void onUpgrateCallBack() {

	}

	public AlertDialog showDlg(String title, String message, String btn_text,
			final boolean exit) {
		// Without window focus no dialog is built, and the previous mDlg, possibly null, is
		// returned.
		if (this.hasWindowFocus()) {
			if (mDlg != null && mDlg.isShowing())
				mDlg.dismiss();
			mDlg = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(btn_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (exit)
										finish();
								}
							}).show();
		}
		return mDlg;
	}

	public void showProgDlg(String title, String msg) {
		if (mProgDlg != null && mProgDlg.isShowing()) {
			mProgDlg.dismiss();
		}
		// After the dismiss above this condition is always true, so each call shows a fresh
		// dialog.
		if (mProgDlg == null || !mProgDlg.isShowing()) {
			mProgDlg = ProgressDialog.show(this, title, msg, true);
		}
	}

	public void hideProgDlg() {
		if (mProgDlg != null && mProgDlg.isShowing()) {
			mProgDlg.dismiss();
		}
		if (mProgDlg != null)
			mProgDlg = null;
	}
}
