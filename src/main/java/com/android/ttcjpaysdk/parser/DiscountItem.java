/*
 * One discount: ids, names, rule texts, int amounts and long begin and end times, plus the user's
 * selection. PayRequestParams sends a list of these as coupons and PayResponse receives them in
 * discounts; toJson returns the string form of BeanJson.of(this).
 */
package com.android.ttcjpaysdk.parser;

public class DiscountItem {
    public String merchantId;
    /** "0": not usable. */
    public String status;
    public String msg;
    public String uid;
    public String discountName;
    public String discountId;
    public String discountType;
    public String discountRuleDesc;
    public String enableOverlap;
    public String discountAbstract;
    public String discountExts;
    public int discountAmount;
    public int reachedAmount;
    public int minPayedAmount;
    public int maxDeductionAmount;
    public long discountBeginTime;
    public long discountEndTime;
    /** Chosen by the user on the discount page. */
    public boolean selected;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
