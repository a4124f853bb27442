// Stand-in for the UnionPay SDK (not available here): opens PayActivity, which answers "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static boolean checkInstalled(Context context) {
        return true;
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), 10);
    }
}
