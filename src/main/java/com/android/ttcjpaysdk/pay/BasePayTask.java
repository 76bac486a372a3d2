/*
 * Shared lifecycle for a payment channel. start validates the order and runs the channel's
 * execute. finish hands the result to the channel's onResult and then removes the task from
 * PayTaskManager. start also removes the task when it fails.
 */
package com.android.ttcjpaysdk.pay;

import android.text.TextUtils;

import com.android.ttcjpaysdk.R;

abstract class BasePayTask implements PayTask {

    protected PayOrderInfo orderInfo;
    private PayCallback callback;

    /**
     * 构造需要基本的参数
     *
     * @param payOrderInfo 支付订单信息
     * @param callback     收款结果
     */
    BasePayTask(PayOrderInfo payOrderInfo, PayCallback callback) {
        orderInfo = payOrderInfo;
        this.callback = callback;
    }

    @Override
    public final void start() throws PayException {
        try {
            if (checkParams()) {
                execute();
            } else {
                throw new PayException(R.string.tt_cj_pay_params_error);
            }
        } catch (PayException e) {
            PayTaskManager.getInstance().removeTask(this);
            throw e;
        }
    }

    /**
     * Only a non-null order with a non-empty sign passes, for every channel, including Alipay
     * orders that carry a url.
     */
    protected boolean checkParams() {
        return orderInfo != null
                && !TextUtils.isEmpty(orderInfo.sign); // 是否是有效的支付参数
    }

    protected abstract void execute() throws PayException;

    /**
     * With a null callback onResult is skipped, but the task is still removed.
     */
    public final void finish(String resultData) {
        // 支付回调
        if (callback != null) {
            onResult(resultData, callback);
        }
        // 移除该支付任务
        PayTaskManager.getInstance().removeTask(this);
    }

    // 针对不同的支付方式实现更具体的处理
    protected abstract void onResult(String resultData, PayCallback callback);
}
