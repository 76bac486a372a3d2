/*
 * Holds the result code and message, pay flow number, password retries and lock time left, and
 * channel and dialog info that both start non-null.
 */
package com.android.ttcjpaysdk.parser;

/** The answer to tp.cashdesk.trade_confirm. */
public class PasswordVerifyResult {
    public String code;
    public String msg;
    public String payFlowNo;
    public int pwdLeftRetryTime;
    public int pwdLeftLockTime;
    public String pwdLeftLockTimeDesc;
    public PayChannelInfo channelInfo = new PayChannelInfo();
    public DialogInfo buttonInfo = new DialogInfo();
}
