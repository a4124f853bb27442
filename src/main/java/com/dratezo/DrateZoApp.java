/*
 * Sets up the process-wide application object. On creation it records itself as the shared
 * instance and context, reads package, version and channel details, and starts the analytics agent
 * with that channel. It then saves those details and a cache directory path into Settings. It also
 * keeps a list of open activities: screens add themselves, and exit() finishes them together.
 * getMyContext and the stored instance are only reliable after onCreate has run.
 */
package com.dratezo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dratezo.util.ChannelUtil;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;

@EApplication
public class DrateZoApp extends Application {
    private static final String TAG = "DrateZoApp";
    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static Context myContext;
    public static DrateZoApp instance;

    /**
     * Open activities in the order they were added; addActivity skips duplicates.
     */
    public List<Activity> activitys = null;

    public DrateZoApp() {
        activitys = new LinkedList<Activity>();
    }

    /**
     * Returns the object stored by onCreate; only a call made before onCreate builds a new object
     * that the system never created.
     */
    public static DrateZoApp getInstance() {
        if (instance == null) {
            instance = new DrateZoApp();
        }
        return instance;
    }

    // add Activity
    public void addActivity(Activity activity) {
        // Both branches append; the contains check only matters once the list has entries, so the
        // same activity is never held twice.
        if (activitys != null && activitys.size() > 0) {
            if (!activitys.contains(activity)) {
                activitys.add(activity);
            }
        } else {
            activitys.add(activity);
        }
    }

    /**
     * Finishes every registered activity; each one leaves the list when it is destroyed. The loop
     * runs over a copy, as a caller may be a request thread while the main thread destroys them.
     */
    public void exit() {
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : new LinkedList<Activity>(activitys)) {
                activity.finish();
            }
        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyLog.e(TAG, "============================================================");
        MyLog.e(TAG, "===========================onCreate=========================");
        MyLog.e(TAG, "============================================================");

        // 开始异步动作
        initSomeStuff();

        myContext = this;

        String pkgName=null, apiLevel=null, verCode=null, verName=null, channel=null;

        try {
            String pn = getPackageName();
            ApplicationInfo ai = getPackageManager().getApplicationInfo(pn, PackageManager.GET_META_DATA);
            pkgName = ai.packageName;
            // If the manifest has no meta-data bundle, metaData is null and this throws; the catch
            // below then leaves this and every later value null.
            apiLevel = String.valueOf(ai.metaData.getInt("CLOUD_PROTOCOL_VERSION"));

            verCode = String.valueOf(getPackageManager().getPackageInfo(pn, 0).versionCode);
            verName = String.valueOf(getPackageManager().getPackageInfo(pn, 0).versionName);

            channel = ChannelUtil.getChannel(this, "UMENG_CHANNEL");

        } catch (Exception e) {
            MyLog.d(TAG, "设备信息获取失败！", e);
        }

        // Covers both a failed lookup (null) and an empty channel, so analytics and Settings
        // always get a non-empty channel name.
        if (TextUtils.isEmpty(channel)) {
            channel = "Unknown";
        }

        // 友盟统计CHANNEL
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(myContext, UMENG_APPKEY, channel));

        Settings.getInstance().saveProductMeta(
                pkgName,
                apiLevel,
                verCode,
                verName,
                channel);

        // 获取应用内部目录
        File app_dir = getFilesDir();
        // Normalised to end in a slash, e.g. /data/x/files becomes /data/x/files/; it stays empty
        // when the directory is missing.
        String appPath = "";
        String path;
        if (app_dir != null && app_dir.exists()) {
            path = app_dir.getAbsolutePath();

            if (!TextUtils.isEmpty(path)) {
                if (path.endsWith("/")) {
                    appPath = path;
                } else {
                    appPath = path + "/";
                }
            }

        }

        // 获取应用外部目录
        File cache_dir = getExternalCacheDir();
        // Falls back to the internal path when there is no external cache directory, so Settings
        // gets an empty string if neither exists.
        String cachePath = appPath;
        if (cache_dir != null && cache_dir.exists()) {
            path = cache_dir.getAbsolutePath();

            if (!TextUtils.isEmpty(path)) {
                if (path.endsWith("/")) {
                    cachePath = path;
                } else {
                    cachePath = path + "/";
                }
            }

        }
        Settings.getInstance().setCachePath(cachePath);
    }

    /**
     * AndroidAnnotations runs this on a background thread through the generated subclass; the body
     * is empty, so the call in onCreate has no effect.
     */
    @Background
    void initSomeStuff() {
        //nothing to do
    }

    public static Context getMyContext() {
        return myContext;
    }
}
