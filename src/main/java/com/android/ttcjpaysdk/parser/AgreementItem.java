/*
 * A plain data holder, used as CashierData's user agreement and in BankCardInfo's agreement list.
 */
package com.android.ttcjpaysdk.parser;

public class AgreementItem {
    public String contentUrl;
    public String title;
    public boolean defaultChoose;
}
