/*
 * Checked payment failure carrying an int code, used as a string resource id.
 */
package com.android.ttcjpaysdk.pay;

/**
 * 支付的异常,只有一个错误码属性
 */

public class PayException extends Exception {

    private int code;

    public PayException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
