/*
 * Holds the pay type, token and seller id that PayRequestParams sends as channelParams for a
 * channel payment.
 */
package com.android.ttcjpaysdk.parser;

public class ChannelPayParams {
    public String payType;
    public String token;
    public String sellerId;
}
