/*
 * Pays through Alipay. execute builds the order string on a background task, passes it to
 * AlipayHelper, and posts the raw result to a main-looper Handler. That Handler calls finish, so
 * onResult runs on the main thread. onResult pulls the resultStatus value out of the result text
 * and maps it to the 0/1/2 codes of PayCallback. The Activity is held weakly. initHandler, which
 * the constructor calls, must run before execute, because both handler and activityRef are read
 * there.
 */
package com.android.ttcjpaysdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.ttcjpaysdk.util.BackgroundTask;

import java.lang.ref.WeakReference;

class AlipayTask extends BasePayTask {

    private Handler handler;
    private WeakReference<Activity> activityRef;

    //初始化Handler
    void initHandler(final Activity activity) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String alipayResult = (String) msg.obj;
                // A null obj never reaches finish; execute always sends a String, and sends ""
                // when an exception is caught.
                if (alipayResult != null) {
                    finish(alipayResult);
                }
            }
        };
        activityRef = new WeakReference<>(activity);
    }

    AlipayTask(Activity activity, PayOrderInfo payOrderInfo, PayCallback callback) {
        super(payOrderInfo, callback);
        initHandler(activity);
    }

    /**
     * Never throws: any failure in extraction, including a null input, leaves the result as "".
     * Example: "resultStatus={9000};memo={}" yields "9000".
     */
    private String parseResultStatus(String payResult)  {
        String resultStatus = "";
        try {
            resultStatus = extractBetween(payResult, "resultStatus={", "}");
        } catch (Throwable throwable) {
        }
        return resultStatus;
    }

    /**
     * When to is found after from, returns the text between them. When substring fails, for
     * example on "" where no end is found, it logs and returns the whole input unchanged.
     */
    private String extractBetween(String resource, String from, String to) {
        int first = resource.indexOf(from) + from.length();

        try {
            if (to != null) {
                int end = resource.indexOf(to, first);
                return resource.substring(first, end);
            }
            return resource.substring(first);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return resource;
    }

    @Override
    protected void execute() {
        new BackgroundTask() {
            @Override
            public void run() {
                // If the Activity was collected, nothing is posted and no result reaches the
                // callback.
                if (activityRef.get() == null) {
                    return;
                }
                String payUrl;
                try {
                    if (TextUtils.isEmpty(orderInfo.url)) {
                        String orderInfoTemp = orderInfo.orderInfoString;
                        String sign = orderInfo.sign;
                        String signType = orderInfo.signType;

                        // Without a ready-made url the string is assembled from the order info
                        // plus the quoted sign fields. For example, order a=1, sign s and type RSA
                        // give a=1&sign="s"&sign_type="RSA".
                        payUrl = String.format("%s&sign=\"%s\"&sign_type=\"%s\"", orderInfoTemp, sign, signType);
                    } else {
                        payUrl = orderInfo.url;
                    }

                    String payResult = AlipayHelper.payWithAlipay(activityRef.get(), payUrl);

                    Message.obtain(handler, 0, payResult).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(handler, 0, "").sendToTarget();
                }
            }
        }.execute();
    }

    @Override
    protected void onResult(String alipayResult, PayCallback callback) {
        String resultStatus = parseResultStatus(alipayResult);
        // Defaults to failure (1): only 9000 means success (0) and only 6001 means cancel (2). An
        // empty status, as from an empty result, stays 1.
        int errCode = 1;
        if (!TextUtils.isEmpty(resultStatus)) {
            if ("6001".equals(resultStatus)) {
                errCode = 2;
            } else if ("9000".equals(resultStatus)) {
                errCode = 0;
            }
        }
        callback.onPayResult(errCode, resultStatus);
    }
}
