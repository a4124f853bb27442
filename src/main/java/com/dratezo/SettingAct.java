/*
 * Settings screen that shows the combined size of two cache folders and the app version, clears
 * both caches after a confirmation dialog, opens the market page, and checks for updates. init
 * posts the size and version lookup to the main thread's queue; that lookup also creates the
 * DiskLruCacheHelper that clean later deletes through. Clearing splits Glide's work between the UI
 * thread for memory and a @Background method for disk. publishProgress reports the results of both
 * clearing and the update check back on the UI thread.
 */
package com.dratezo;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.UpVersionReq;
import com.dratezo.cloud.UpVersionResp;
import com.dratezo.fragment.dialog.ChoiceDialog;
import com.dratezo.fragment.dialog.UpVersionDialog;
import com.dratezo.util.ApiClient;
import com.dratezo.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_setting)
public class SettingAct extends BaseAct {

	/**
	 * Package name handed to ApiClient.toAppMarket.
	 */
	private static final String DRATEZO = "com.dratezo";
	/**
	 * Codes for publishProgress: MSG_FAILED shows the already-latest toast and MSG_CACHE the
	 * cleared toast.
	 */
	private static final int MSG_CACHE = 1001;
	private static final int MSG_FAILED = 1000;
	/** 缓存 */
	@ViewById(R.id.tv_cache)
	TextView tv_cache;
	/** 当前版本 */
	@ViewById(R.id.tv_version_name)
	TextView tv_version_name;

	private UpVersionReq upVersionReq;

	private DiskLruCacheHelper diskLruCacheHelper;

	@Click(R.id.rl_back)
	void back() {
		finish();
	}

	/**
	 * 关于
	 */
	@Click(R.id.tv_about)
	void about() {
		ApiClient.toAppMarket(SettingAct.this, DRATEZO, "蟠桃会");
	}

	/**
	 * 检测版本
	 */
	@Click(R.id.rl_check_version)
	void checkVersion() {

		onUpgrateCallBack();
	}

	@Click(R.id.rl_clean)
	void clean() {
		final ChoiceDialog choiceDialog = ChoiceDialog.newInstance("缓存");

		choiceDialog.show(getSupportFragmentManager(), "choiceDialog");
		choiceDialog.setChoiceClickListener(new ChoiceDialog.OnChoiceClickListener() {
			@Override
			public void onChoiceClick() {

				try {
					// Glide requires clearMemory on the main thread and clearDiskCache off it, so
					// the disk part is left to background().
					Glide.get(SettingAct.this).clearMemory();
					diskLruCacheHelper.delete();
					background();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(SettingAct.this, "清除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Background
	void background() {
		Glide.get(SettingAct.this).clearDiskCache();
		// Reports back through the @UiThread method, which also resets the size label to 0KB.
		publishProgress(MSG_CACHE);
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(SettingAct.this);

		// The Handler binds to this thread's Looper, so the posted work runs on the UI thread
		// after init returns, where the labels may be changed.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {

				try {
					diskLruCacheHelper = new DiskLruCacheHelper(SettingAct.this);

					File directory = diskLruCacheHelper.getDirectory();

					File photoCacheDir = Glide.getPhotoCacheDir(SettingAct.this);
					// 两个文件夹大小的总合
					long diskLru_fileLen = FileUtils.getFileLen(directory);
					long photocache_filelen = FileUtils.getFileLen(photoCacheDir);

					// The byte counts are added before formatting, e.g. 1024 and 2048 are passed
					// as 3072 to FileUtils.size.
					long l = diskLru_fileLen + photocache_filelen;
					String size = FileUtils.size(l);
					tv_cache.setText(size);

					String version = ApiClient.getVersion(SettingAct.this);
					tv_version_name.setText("V" + version);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * UI主线程
	 * 
	 * @param msg
	 */
	@UiThread
	void publishProgress(int msg) {
		switch (msg) {

		case MSG_FAILED:
			Toast.makeText(SettingAct.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
			break;
		case MSG_CACHE:

			Toast.makeText(SettingAct.this, "已清除", Toast.LENGTH_SHORT).show();
			tv_cache.setText("0KB");
			break;
		}
	}

	@Override
	protected void onUpgrateCallBack() {

		// Calls cancelRequest on an earlier check still held before replacing it, so only one
		// UpVersionReq is kept.
		if (upVersionReq != null) {
			upVersionReq.cancelRequest();
		}

		upVersionReq = new UpVersionReq(SettingAct.this);
		upVersionReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {

				UpVersionResp resp = (UpVersionResp) request.getResponse();
				// 200 carries update data for the dialog. 201 means already latest. Other codes
				// and errors show nothing. A dialog added while the screen is stopped shows when
				// it starts again.
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {

					final UpVersionDialog upVersionDialog = UpVersionDialog.newInstance(resp.getUpVersionData());
					// commitAllowingStateLoss avoids the IllegalStateException that commit throws
					// once the activity's state has been saved.
					getSupportFragmentManager().beginTransaction().add(upVersionDialog, "upVersionDialog").commitAllowingStateLoss();

				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_FAILED);
				}
			}

			// Request errors show nothing.
			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		upVersionReq.doRequest();
	}

}
