package com.android.ttcjpaysdk.pay;

/**
 * 支付回调接口
 */
public interface PayCallback {

    /**
     * 支付结果
     *
     * @param result 支付结果，0为成功，1为失败，2为取消
     * @param msg    返回客户端的信息
     */
    void onPayResult(int result, String msg);
}
