package com.android.ttcjpaysdk.parser;

public class PayChannelInfo {
    /** JSON text with pay_param, handed to the third-party SDK. */
    public String channelData;
    public String payType;
    /** "MWEB" for the WeChat H5 page, else the app pay. */
    public String channelPayType;
}
