/*
 * A plain public-field holder for one card. Flags such as needPwd and needSendSms are strings and
 * cardLevel is an int. userAgreements starts as an empty list, so it is never null unless
 * reassigned.
 */
package com.android.ttcjpaysdk.parser;

import java.util.ArrayList;

public class BankCardInfo {
    public String status;
    public String msg;
    public String cardNo;
    public String cardNoMask;
    public String cardType;
    public String cardTypeName;
    public String frontBankCode;
    public String frontBankCodeName;
    public String mobileMask;
    public String needPwd;
    public String needSendSms;
    public String iconUrl;
    public int cardLevel;
    public ArrayList<AgreementItem> userAgreements = new ArrayList<>();
}
