/*
 * Runs a blocking Alipay SDK payment on the given order string and returns its raw result text, or
 * "" when activity or string is missing.
 */
package com.android.ttcjpaysdk.pay;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 支付宝支付任务
 */
public class AlipayHelper {

    public static String payWithAlipay(Activity activity, String payUrl) {
        if (activity != null && !TextUtils.isEmpty(payUrl)) {
            com.alipay.sdk.app.PayTask payTask = new com.alipay.sdk.app.PayTask(activity);
            return payTask.pay(payUrl, true); // 得到支付结果
        }
        return "";
    }
}
