/*
 * Everything a trade confirm sends: trade and amount fields, password, card and SMS inputs,
 * channel or quick pay params, chosen coupons and campaigns, and common and verify params. The two
 * lists start empty, the other nested objects null; toJson serialises the whole tree through
 * BeanJson.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

/** biz_content of tp.cashdesk.trade_confirm. */
public class PayRequestParams {
    public String tradeName;
    public String merchantId;
    public String payType;
    public String tradeType;
    public String type;
    public int totalAmount;
    public int realAmount;
    public String pwd;
    public String pwdType;
    public String cardNo;
    public String cardNoType;
    public String smsCode;
    public String smsType;
    public String bindCardNo;
    public ChannelPayParams channelParams;
    public QuickPayParams quickPayParams;
    public ArrayList<DiscountItem> coupons = new ArrayList<>();
    public ArrayList<CampaignInfo> campaigns = new ArrayList<>();
    public CommonRequestParams commonParams;
    public VerifyParams verifyParams;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
