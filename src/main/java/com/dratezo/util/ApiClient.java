/*
 * Stateless static helpers that check network state, format the list refresh time, read the app
 * version, check whether the Alipay app is installed, and open an app store page.
 */
package com.dratezo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiClient {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * With no active network, info is null and the result is false; a network that exists but is
     * not connected is also false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Now as "yyyy-MM-dd HH:mm", for the list's last refresh time. */
    public static String getTime() {
        // Locale.US keeps the digits and format fixed whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /**
     * The context is not used; the version name comes from the product meta stored in Settings.
     */
    public static String getVersion(Context context) {
        return Settings.getInstance().getProductMeta().verName;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the false case.
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the market page of packageName; appLabel names the app in the toast if no market is installed. */
    public static void toAppMarket(Context context, String packageName, String appLabel) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
        // market page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场，无法打开" + appLabel, Toast.LENGTH_SHORT).show();
        }
    }
}
