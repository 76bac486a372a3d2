/*
 * Sends a WeChat pay request built from the parsed order on a background task, and turns WeChat
 * result codes into PayCallback codes. getPrepayId gives PayTaskManager the key under which it
 * stores and later removes the task.
 */
package com.android.ttcjpaysdk.pay;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.util.BackgroundTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat channel. execute sends the request and calls finish itself only when it is rejected.
 */
public class WxPayTask extends BasePayTask {

    private IWXAPI wxApi;

    WxPayTask(IWXAPI api, PayOrderInfo payOrderInfo, PayCallback callback) {
        super(payOrderInfo, callback);
        wxApi = api;
    }

    @Override
    protected void execute() {
        new BackgroundTask() {
            @Override
            public void run() {
                // Every request field is copied from PayOrderInfo; when sdk_info was absent, these
                // are null.
                PayReq req = new PayReq();
                req.appId = orderInfo.appId;
                req.partnerId = orderInfo.partnerId;
                req.prepayId = orderInfo.prepayId;
                req.nonceStr = orderInfo.nonceStr;
                req.timeStamp = orderInfo.timestamp;
                req.packageValue = "Sign=WXPay";
                req.sign = orderInfo.sign;
                // A rejected request is logged and finished as a failure, so the callback still
                // gets a result.
                if (!wxApi.sendReq(req)) {
                    try {
                        throw new PayException(R.string.tt_cj_pay_failed);
                    } catch (PayException e) {
                        // 发起支付失败
                        e.printStackTrace();
                        finish(null);
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns null without order info. PayTaskManager both stores and removes the task under this
     * value.
     */
    public String getPrepayId() {
        if (orderInfo != null) {
            return orderInfo.prepayId;
        }
        return null;
    }

    @Override
    protected void onResult(String resultData, PayCallback callback) {
        // WeChat codes: "0" is success (0) and "-2" is cancel (2). Anything else is failure (1),
        // including the null passed after a rejected send. Example: finish("-1") reports 1 with
        // msg "-1".
        if ("0".equals(resultData)) {
            callback.onPayResult(0, resultData);
        } else if ("-2".equals(resultData)) {
            callback.onPayResult(2, resultData);
        } else {
            callback.onPayResult(1, resultData);
        }
    }
}
