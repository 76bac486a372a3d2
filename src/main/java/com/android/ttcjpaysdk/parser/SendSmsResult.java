/*
 * Code, message and a dialog info that starts non-null.
 */
package com.android.ttcjpaysdk.parser;

/** The answer to tp.cashdesk.card_check. */
public class SendSmsResult {
    public String code;
    public String msg;
    public DialogInfo buttonInfo = new DialogInfo();
}
