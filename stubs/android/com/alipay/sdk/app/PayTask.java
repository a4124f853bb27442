// Stand-in for the Alipay SDK (not available here): pays nothing, answers with resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
