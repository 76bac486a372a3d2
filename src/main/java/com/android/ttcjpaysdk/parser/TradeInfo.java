/*
 * Trade ids, names, status, type and return URL, with times as longs and amounts as ints; toJson
 * serialises it through BeanJson.
 */
package com.android.ttcjpaysdk.parser;

public class TradeInfo {
    public long createTime;
    public long expireTime;
    public long tradeTime;
    public String outTradeNo;
    public String tradeDesc;
    public String tradeName;
    public String tradeNo;
    /** "PROCESSING", "SUCCESS", "FAIL", "TIMEOUT". */
    public String tradeStatus;
    public String tradeType;
    public String returnUrl;
    /** In fen. */
    public int tradeAmount;
    public int payAmount;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
