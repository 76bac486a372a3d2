/*
 * Merchant id, app id, name and ext uid type, held by PayResponse.
 */
package com.android.ttcjpaysdk.parser;

public class MerchantInfo {
    public String merchantId;
    public String appId;
    public String merchantName;
    public int extUidType;
}
