/*
 * Wraps a single bank card id for quick pay requests.
 */
package com.android.ttcjpaysdk.parser;

public class QuickPayCardParams {
    public String bankCardId;
}
