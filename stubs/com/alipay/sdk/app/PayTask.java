// Stands in for Alipay's pay task. No Alipay service is reachable here, so every payment ends
// as the user cancelling it (status 6001). A test may set another result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static String result = "resultStatus={6001};memo={};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Returns result whatever orderInfo is, whereas Alipay's PayTask pays the order.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }
}
