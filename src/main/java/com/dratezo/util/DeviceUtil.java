/*
 * Each public getter asks TelephonyManager or WifiManager for one identifier, passes it through
 * orEmpty, and catches SecurityException. Callers therefore always get a non-null string, and a
 * missing permission never reaches them as an exception.
 */
package com.dratezo.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device identifiers; "" where the system returns none or refuses (SecurityException).
 */
public class DeviceUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Maps null to "", so "" stands for both no value and no permission.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public static String getIMEI(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return orEmpty(telephony(context).getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // The WifiManager is taken from the application context; a null connection info yields
            // "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info != null ? orEmpty(info.getMacAddress()) : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
