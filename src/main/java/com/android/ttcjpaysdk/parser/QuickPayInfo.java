/*
 * Quick pay state: bound cards in a list that starts empty, mark, message and status, bind-card
 * permission with its messages, and tt mark, titles and icon URL.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class QuickPayInfo {
    public ArrayList<BankCardInfo> cards = new ArrayList<>();
    public String mark;
    public String msg;
    public String status;
    /** "1": a new card may be bound; else enableBindCardMsg says why not. */
    public String enableBindCard;
    public String enableBindCardMsg;
    public String discountBindCardMsg;
    public String ttMark;
    public String ttTitle;
    public String ttSubTitle;
    public String ttIconUrl;
}
