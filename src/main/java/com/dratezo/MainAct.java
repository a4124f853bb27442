/*
 * Runs the main screen: a three-tab bar that swaps fragments inside one container, plus background
 * work started from onCreate. Each tab click goes through showFragment and selectTab. showFragment
 * creates a tab's fragment the first time it is shown and keeps it in fragments; after that it
 * only shows or hides it. onCreate also starts GetUserService and schedules a mail check. It sends
 * an activation request when the disk cache holds nothing under today's date string, and asks for
 * a version update. The back key must be pressed twice within 2000 ms to end the process.
 */
package com.dratezo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.ToActiveReq;
import com.dratezo.cloud.ToActiveResp;
import com.dratezo.cloud.UpVersionReq;
import com.dratezo.cloud.UpVersionResp;
import com.dratezo.fragment.HomeFragment;
import com.dratezo.fragment.MyFragment_;
import com.dratezo.fragment.TreeFragment_;
import com.dratezo.fragment.dialog.UpVersionDialog;
import com.dratezo.util.MyLog;
import com.dratezo.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class MainAct extends BaseAct implements View.OnClickListener {

	public static final int MODE_HOME = 0;
	public static final int MODE_TREE = 1;
	public static final int MODE_MY = 2;
	/**
	 * Static, so every instance shares it; selectTab writes one of the MODE_* values here.
	 */
	public static int curViewType = 0;
	static final String TAG = "MainAct";

	private TextView tvHome;
	private ImageView ivHome;
	private TextView tvTree;
	private ImageView ivTree;
	private TextView tvMy;
	private ImageView ivMy;

	/**
	 * fragmentClazz and fragments are parallel arrays, and the index in each equals the MODE_*
	 * value of the tab, so HomeFragment is slot 0 and MODE_HOME.
	 */
	private Class[] fragmentClazz = new Class[] { HomeFragment.class, TreeFragment_.class, MyFragment_.class };
	/**
	 * Each slot stays null until showFragment first creates that fragment.
	 */
	private Fragment[] fragments = new Fragment[3];
	private AlertDialog mDlg;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		DrateZoApp.getInstance().addActivity(this);
		// dispatchKeyEvent posts and removes mBackReset on mHandler, so it must be set before any
		// key event arrives.
		mHandler = new Handler();

		View view = findViewById(R.id.main_ll_tab1);
		view.setOnClickListener(this);
		tvHome = (TextView) findViewById(R.id.main_tv_tab1);
		ivHome = (ImageView) findViewById(R.id.main_iv_tab1);
		view = findViewById(R.id.main_ll_tab2);
		view.setOnClickListener(this);
		tvTree = (TextView) findViewById(R.id.main_tv_tab2);
		ivTree = (ImageView) findViewById(R.id.main_iv_tab2);
		view = findViewById(R.id.main_ll_tab3);
		view.setOnClickListener(this);
		tvMy = (TextView) findViewById(R.id.main_tv_tab3);
		ivMy = (ImageView) findViewById(R.id.main_iv_tab3);
		// The tab views must already be looked up, because selectTab dereferences all six of them.
		showFragment(fragmentClazz[0]);
		selectTab(MODE_HOME);

		startService(new Intent(this, GetUserService.class));

		// A separate Handler runs the mail check once, 10 * 1000 = 10000 ms after onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				TimeoutReceiver.receiveMailNow(MainAct.this);
			}
		}, 10 * 1000);

		try {
			// The date string is both the cache key and the stored value; ToActive writes it only
			// on RESULT_OK, so a failed activation is sent again on the next onCreate that day.
			currenTimeStringYYYYMMDD = Util.getCurrenTimeStringYYYYMMDD();
			diskLruCacheHelper = new DiskLruCacheHelper(this);
			String tostring = diskLruCacheHelper.getAsString(currenTimeStringYYYYMMDD);
			if (TextUtils.isEmpty(tostring)) {
				ToActive();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		onUpgrateCallBack();
	}

	@Override
	protected void initTitle() {
		super.initTitle();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		// Each case passes the class at the same index as the MODE_* value it selects.
		switch (v.getId()) {
		case R.id.main_ll_tab1:
			showFragment(fragmentClazz[0]);
			selectTab(MODE_HOME);
			break;
		case R.id.main_ll_tab2:
			showFragment(fragmentClazz[1]);
			selectTab(MODE_TREE);
			break;
		case R.id.main_ll_tab3:
			showFragment(fragmentClazz[2]);
			selectTab(MODE_MY);
			break;
		}
	}

	/**
	 * A type outside 0 to 2 is still stored in curViewType but leaves every tab's selected state
	 * unchanged.
	 */
	private void selectTab(int type) {
		curViewType = type;
		if (curViewType == MODE_HOME) {
			ivHome.setSelected(true);
			tvHome.setSelected(true);
			ivTree.setSelected(false);
			tvTree.setSelected(false);
			ivMy.setSelected(false);
			tvMy.setSelected(false);
		} else if (curViewType == MODE_TREE) {
			ivHome.setSelected(false);
			tvHome.setSelected(false);
			ivTree.setSelected(true);
			tvTree.setSelected(true);
			ivMy.setSelected(false);
			tvMy.setSelected(false);
		} else if (curViewType == MODE_MY) {
			ivHome.setSelected(false);
			tvHome.setSelected(false);
			ivTree.setSelected(false);
			tvTree.setSelected(false);
			ivMy.setSelected(true);
			tvMy.setSelected(true);
		}
	}

	/**
	 * Precondition: clazz must be an entry of fragmentClazz; otherwise the loop ends with index 3
	 * and fragments[3] throws ArrayIndexOutOfBoundsException.
	 */
	private void showFragment(Class clazz) {
		int index;
		for (index = 0; index < fragmentClazz.length; index++) {
			if (clazz.equals(fragmentClazz[index])) {
				break;
			}
		}

		Fragment fragment = fragments[index];
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// Showing the kept instance preserves its state; a new one is built through its
		// no-argument constructor and added once. If construction throws, the slot stays null and
		// the transaction only hides the others.
		if (fragment != null) {
			transaction.show(fragment);
		} else {
			try {
				fragment = (Fragment) clazz.newInstance();
				transaction.add(R.id.mainact_framelayout_container, fragment);
				fragments[index] = fragment;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Hiding every other non-null slot leaves exactly the chosen fragment visible; slots still
		// null were never added, so there is nothing to hide.
		for (int i = 0, len = fragmentClazz.length; i < len; i++) {
			if (index == i) {
				continue;
			}
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}

		// commit schedules the transaction, so the fragment changes apply after this method
		// returns.
		transaction.commit();
	}

	private UpVersionReq upVersionReq;

	@Override
	protected void onUpgrateCallBack() {
		// Cancelling the earlier request keeps only the newest listener active, so at most one
		// update dialog comes from repeated calls.
		if (upVersionReq != null) {
			upVersionReq.cancelRequest();
		}
		upVersionReq = new UpVersionReq(this);
		upVersionReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				UpVersionResp resp = (UpVersionResp) request.getResponse();
				MyLog.e("升级测试CODE1：", resp.getResultProto() + "");
				// The dialog appears only on result 200; errors and other codes are ignored
				// silently. An answer that comes while the screen is stopped adds the dialog all
				// the same, and it shows when the screen starts again.
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					UpVersionDialog upVersionDialog = UpVersionDialog.newInstance(resp.getUpVersionData());
					getSupportFragmentManager().beginTransaction().add(upVersionDialog, "upVersionDialog").commitAllowingStateLoss();
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		upVersionReq.doRequest();
	}

	private ToActiveReq toActiveReq;
	private String currenTimeStringYYYYMMDD;
	private DiskLruCacheHelper diskLruCacheHelper;

	protected void ToActive() {
		// The same cancel-then-replace pattern as the update request keeps a single activation
		// request alive.
		if (toActiveReq != null) {
			toActiveReq.cancelRequest();
		}
		toActiveReq = new ToActiveReq(this);
		toActiveReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				ToActiveResp resp = (ToActiveResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					MyLog.e("currenTimeStringYYYYMMDD", currenTimeStringYYYYMMDD);
					// Storing the date under itself makes the onCreate lookup for the same day
					// non-empty, so activation is not sent again that day.
					diskLruCacheHelper.put(currenTimeStringYYYYMMDD, currenTimeStringYYYYMMDD);
				}

			}

			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		toActiveReq.doRequest();
	}

	/**
	 * Stays true for 2000 ms after the first back press; mBackReset clears it.
	 */
	private boolean mBackPressed = false;
	private Runnable mBackReset = new Runnable() {

		@Override
		public void run() {
			mBackPressed = false;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean needDispatch = true;
		// Only the down event of the back key is handled here and consumed by returning true;
		// every other event, including the back key's up event, goes to the superclass.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mBackPressed) {
				// Example: a press at 0 s shows the toast, and a press at 1.5 s exits. If the
				// second press comes at 2.5 s, the reset has already run and the toast shows
				// again.
				mHandler.removeCallbacks(mBackReset);
				// System.exit ends the whole process at once rather than finishing activities one
				// by one.
				System.exit(0);
			} else {
				Toast t = Toast.makeText(this, "再按一次，退出应用。", Toast.LENGTH_SHORT);
				ViewGroup vg = (ViewGroup) t.getView();
				// From Android 11 on a text toast has no view to enlarge.
				if (vg != null) {
					((TextView) vg.getChildAt(0)).setTextSize(20);
				}
				t.show();
				mBackPressed = true;
				mHandler.postDelayed(mBackReset, 2000);
			}
		} else {
			needDispatch = super.dispatchKeyEvent(event);
		}
		return needDispatch;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the update request is cancelled here.
		if (upVersionReq != null) {
			upVersionReq.cancelRequest();
		}
	}

	/**
	 * Scans every installed package fetched with GET_SIGNATURES and returns the first signature of
	 * this app's own package as a character string, or null if the app is not in the list.
	 */
	private String getSign() {
		PackageManager pm = getPackageManager();
		String sign = null;
		List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageInfo = iter.next();
			String packageName = packageInfo.packageName;
			if (packageName.equals(getPackageName())) {
				sign = packageInfo.signatures[0].toCharsString();
				return sign;
			}
		}
		return sign;
	}
}
