/*
 * Listener type that adds a single close() call to BaseListener.
 */
package com.bytedance.sdk.account.api.listener;

public interface CloseableListener extends BaseListener {
    void close();
}
