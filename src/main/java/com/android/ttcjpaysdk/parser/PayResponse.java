/*
 * Trade query answer: a result code, discounts, merchant, per-method payments, trade, user, result
 * page settings and a dialog. Every nested field is created non-null, so readers need no null
 * checks unless a field is reassigned.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

/** The answer to the trade query. */
public class PayResponse {
    public String code;
    public ArrayList<DiscountItem> discounts = new ArrayList<>();
    public MerchantInfo merchantInfo = new MerchantInfo();
    public ArrayList<CouponInfo> payInfos = new ArrayList<>();
    public TradeInfo tradeInfo = new TradeInfo();
    public UserInfo userInfo = new UserInfo();
    public ResultPageShowConfig resultPageShowConf = new ResultPageShowConfig();
    public DialogInfo buttonInfo = new DialogInfo();

    /** What one pay method paid. */
    public static class CouponInfo {
        public int amount;
        public String payType;
        public String name;
        public String desc;
        /** "1": highlighted. */
        public String colorType;
        /**
         * accountInfo has no initialiser, so unlike the outer fields it is null until set.
         */
        public PayAccountInfo accountInfo;

        /**
         * Serialises one payment entry through BeanJson, its account info included.
         */
        public String toJson() {
            return BeanJson.of(this).toString();
        }
    }

    public static class PayAccountInfo {
        public String accountType;
        public String account;
        public String accountName;
    }
}
