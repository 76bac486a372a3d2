/*
 * Process id, its text and creation time, sent inside CheckoutParams.
 */
package com.android.ttcjpaysdk.parser;

public class ProcessInfo {
    public long createTime;
    public String processId;
    public String processInfo;
}
