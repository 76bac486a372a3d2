/*
 * Wraps the trade parameter map; tradeParams has no initialiser, so it is null until assigned.
 */
package com.android.ttcjpaysdk.parser;

import java.util.Map;

/** biz_content of tp.cashdesk.trade_create: the host's trade parameters. */
public class RequestParams {
    public Map<String, String> tradeParams;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
