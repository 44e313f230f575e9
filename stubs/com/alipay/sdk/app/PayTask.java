// Stand-in for the Alipay mobile pay SDK (PayTask), which no registry serves: there is no Alipay
// cashier here, so every order comes back not paid (6001, the user left the cashier).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Takes the signed order string and answers in Alipay's result format
     * resultStatus={..};memo={..};result={..}. Called off the main thread, as the real one is.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
