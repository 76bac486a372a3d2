/*
 * BeanJson writes the nested parameter objects recursively, and a null one is left out of the
 * string.
 */
package com.android.ttcjpaysdk.parser;

/** biz_content of tp.cashdesk.card_check. */
public class CardCheckParams {
    public String merchantId;
    public QuickPayCardParams cardItem;
    public ProcessInfo processInfo;
    public CommonRequestParams commonParams;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
