/*
 * Adapts an ActionListener into a BaseListener through one convert method.
 */
package com.bytedance.sdk.account.api.listener;

public interface ResponseConverter {
    BaseListener convert(ActionListener listener);
}
