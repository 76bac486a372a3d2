package com.android.ttcjpaysdk.pay;

/**
 * 捕获 WXNotInstalled Exception
 */

public class WxNotInstalledException extends Exception {
}
