/*
 * A plain holder with no logic for one pay method: its display texts, icons and tags, a selected
 * flag, a card level, and nested campaign, balance campaign and bank card data. No field has an
 * initialiser, so the nested objects stay null until assigned.
 */
package com.android.ttcjpaysdk.parser;

/** One row of the pay-method list, and the chosen pay method. */
public class CheckoutPayInfo {
    public String payId;
    /** "1": usable. */
    public String status;
    public String title;
    public String desc;
    public String label;
    /** "wx", "alipay", "balance", "quickpay", "addcard". */
    public String payType;
    public String type;
    public String tag;
    public String extraTag;
    public String hint;
    public String remark;
    public String icon;
    public String iconUrl;
    public String iconTag;
    public String extraInfo;
    public String statusText;
    public String campaignText;
    public boolean selected;
    public int cardLevel;
    public CampaignInfo campaign;
    public CampaignInfo balanceCampaign;
    public BankCardInfo bankCardInfo;
}
