/*
 * Common start contract for a payment channel; failures surface as PayException.
 */
package com.android.ttcjpaysdk.pay;

/**
 * 支付任务,不同的实现代表不同的支付方式
 */
public interface PayTask {

    void start() throws PayException;
}
