/*
 * Keeps in two public static fields whether a network is connected and a coarse kind of
 * connection, shared by every caller. onReceive reacts only to the connectivity-change broadcast
 * and calls getNetStatus. getNetStatus can also be called directly to refresh sNetworkOk and type.
 */
package com.dratezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dratezo.util.MyLog;

public final class Net extends BroadcastReceiver {
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G   = 2;
    public static final int NETWORK_3G   = 3;

    private static final String TAG = "Net";
    /**
     * Stays true, and type stays NETWORK_WIFI, until the first check runs.
     */
    public static boolean sNetworkOk = true;
	public static int type = NETWORK_WIFI;

    @Override
    public void onReceive(Context context,Intent intent) {
        MyLog.d(TAG, "onReceive");
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            getNetStatus(context);

            MyLog.d(TAG,"onReceive sNetworkOk = " + sNetworkOk);
        }
    }

    public static void getNetStatus(Context context){
        MyLog.d(TAG, "getNetStatus");
        
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set to false first, so a missing ConnectivityManager or no active network reads as
		// disconnected.
		sNetworkOk = false;
        if (cm != null) {
			final NetworkInfo ni = cm.getActiveNetworkInfo();
			sNetworkOk = ((ni != null) && ni.isConnected());
		    // With no active network, type keeps the value from the last check.
		    if (ni != null) {
			    if(ni.getType() == ConnectivityManager.TYPE_WIFI){
			        type = NETWORK_WIFI;
			    }else if(ni.getType() == ConnectivityManager.TYPE_MOBILE){
			        // The subtypes listed, including UNKNOWN, count as 2G; any other mobile
			        // subtype, such as LTE, counts as NETWORK_3G.
			        switch(ni.getSubtype()){
			            case TelephonyManager.NETWORK_TYPE_EDGE://2G
			            case TelephonyManager.NETWORK_TYPE_GPRS:

			            case TelephonyManager.NETWORK_TYPE_IDEN:
			            case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            type = NETWORK_2G;
						break;
						default:
                            type = NETWORK_3G;
						break;
			        }
			    }else{
			        // Transports other than Wi-Fi and mobile are also reported as NETWORK_3G.
			        type = NETWORK_3G;
			    }
		    }
        }
		MyLog.d(TAG, "sNetworkOk=" + sNetworkOk);
    }
}
