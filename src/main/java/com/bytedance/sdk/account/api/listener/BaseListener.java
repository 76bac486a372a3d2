/*
 * Marker interface with no methods, the common type for account listeners.
 */
package com.bytedance.sdk.account.api.listener;

public interface BaseListener {
}
