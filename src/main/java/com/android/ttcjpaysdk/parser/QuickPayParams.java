/*
 * Carries the card number sent in PayRequestParams.quickPayParams.
 */
package com.android.ttcjpaysdk.parser;

public class QuickPayParams {
    public String cardNo;
}
