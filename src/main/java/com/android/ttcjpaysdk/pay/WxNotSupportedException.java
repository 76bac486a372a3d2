package com.android.ttcjpaysdk.pay;

/**
 * 捕获 wxapi not support exception
 */

public class WxNotSupportedException extends Exception {
}
