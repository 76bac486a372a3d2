/*
 * Callback with a single completion notification and no result data.
 */
package com.bytedance.sdk.account.api.listener;

public interface ActionListener {
    void onComplete();
}
