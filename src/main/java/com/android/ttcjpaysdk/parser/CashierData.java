/*
 * A plain public-field model of the order held in CashierManager.orderInfo. PaymentConfirmFragment
 * chains into payTypeInfo, tradeInfo, discountInfo and userInfo without null checks. ShowConfig
 * and ThemeConfig are static nested types, so they can be built without an enclosing order.
 */
package com.android.ttcjpaysdk.parser;

/**
 * The order as tp.cashdesk.trade_create answers it (CashierManager.orderInfo). Every nested
 * object exists from the start, since the parsers write straight into them.
 */
public class CashierData {
    public String code;
    /** Read into the pay and sign requests; set by the host, never by the server. */
    public String type;
    public ShowConfig showConf = new ShowConfig();
    public MerchantInfo merchantInfo = new MerchantInfo();
    public PayTypeInfo payTypeInfo = new PayTypeInfo();
    public ProcessInfo processInfo = new ProcessInfo();
    public TradeInfo tradeInfo = new TradeInfo();
    public UserInfo userInfo = new UserInfo();
    public DiscountInfo discountInfo = new DiscountInfo();
    public ResultPageShowConfig resultPageShowConf = new ResultPageShowConfig();

    /**
     * Display settings for the page. The user agreement and theme start filled in, so only their
     * own fields can be null.
     */
    public static class ShowConfig {
        public String confirmBtnDesc;
        public boolean whetherShowLeftTime;
        public long leftTime;
        /** 0 half screen, 1 full screen, 2/3 popup; -1 until set, so an unset override keeps the server's. */
        public int showStyle = -1;
        public AgreementItem userAgreement = new AgreementItem();
        public ThemeConfig theme = new ThemeConfig();
    }

    /**
     * All of these values stay null until they are set.
     */
    public static class ThemeConfig {
        public String buttonColor;
        public String fontColor;
        public String buttonShape;
        public String amountColor;
        public String payTypeMsgColor;
        public String payTypeMarkStyle;
        public String payTypeMarkColor;
        public String payTypeMarkShape;
        public String tradeNameColor;
    }
}
