/*
 * Per-channel info for Alipay, WeChat, balance and quick pay, each created non-null, plus the
 * channel order, the default channel and the number of channels to show.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class PayTypeInfo {
    public AliPayInfo aliPay = new AliPayInfo();
    public WxPayInfo wxPay = new WxPayInfo();
    public BalanceInfo balance = new BalanceInfo();
    public QuickPayInfo quickPay = new QuickPayInfo();
    /** null until set, so an unset override keeps the server's. */
    public String defaultPayChannel;
    /** "wx", "alipay", "balance", "quickpay" in the server's order. */
    public ArrayList<String> payChannels = new ArrayList<>();
    public int showChannelNum;
}
