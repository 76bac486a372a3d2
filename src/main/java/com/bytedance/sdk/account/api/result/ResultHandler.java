/*
 * Callback base that drops results after cancel: deliver is final and calls onResult only while
 * the cancelled flag is unset, and nothing here clears it again. parseExtra returns null unless
 * overridden.
 */
package com.bytedance.sdk.account.api.result;

import com.bytedance.sdk.account.callback.BaseCallback;

import org.json.JSONObject;

public abstract class ResultHandler<T extends BaseResult> extends BaseCallback {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public final void deliver(T result) {
        if (!isCancelled()) {
            onResult(result);
        }
    }

    public JSONObject parseExtra(String extra) {
        return null;
    }

    public abstract void onResult(T result);
}
