/*
 * A plain public-field holder. The amounts are ints, while the status, password and tag values are
 * strings, so checks on them compare text rather than numbers.
 */
package com.android.ttcjpaysdk.parser;

public class BalanceInfo {
    public int balanceAmount;
    public int freezedAmount;
    public String balanceQuota;
    public String mark;
    public String msg;
    public String iconUrl;
    public String status;
    public String title;
    public String needPwd;
    public String mobileMask;
    public String ttMark;
    public String ttTitle;
    public String ttSubTitle;
    public String ttIconUrl;
}
