/*
 * Carries merchant and app ids, version, type and bizContent, plus the shared common request data
 * and process info; toJson returns the string form of BeanJson.of(this), so the nested objects go
 * out together with the flat fields.
 */
package com.android.ttcjpaysdk.parser;

/** biz_content of tp.cashdesk.update_paytype_rank. */
public class CheckoutParams {
    public String merchantId;
    public String appId;
    public String version;
    public String type;
    /** The chosen pay type. */
    public String bizContent;
    public CommonRequestParams commonParams;
    public ProcessInfo processInfo;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
