/*
 * Adds two account strings to every field it inherits from WxPayInfo.
 */
package com.android.ttcjpaysdk.parser;

public class AliPayInfo extends WxPayInfo {
    public String account;
    public String accountName;
}
