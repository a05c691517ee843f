// Stand-in for the Alipay SDK's PayTask (the SDK is not served and billing is not rebuilt): it
// takes no money and answers every order as not paid (cancelled by the user), in the SDK's
// result format resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns at once (the SDK would block while paying), reporting the order unpaid (6001: cancelled by the user). */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
