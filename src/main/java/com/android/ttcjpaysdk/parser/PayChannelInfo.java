/*
 * Channel data for a third-party payment; WxPayInfo and PasswordVerifyResult each hold one,
 * created empty.
 */
package com.android.ttcjpaysdk.parser;

public class PayChannelInfo {
    /** JSON text with pay_param, handed to the third-party SDK. */
    public String channelData;
    /** "MWEB" for the WeChat H5 page, else the app pay. */
    public String payType;
    /** The channel's pay kind. */
    public String channelPayType;
}
