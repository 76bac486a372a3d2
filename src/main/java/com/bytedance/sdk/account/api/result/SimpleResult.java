/*
 * Plain result with success and error code, plus an onMessage hook that does nothing unless
 * overridden.
 */
package com.bytedance.sdk.account.api.result;

public class SimpleResult extends BaseResult {
    public SimpleResult(boolean success, int errorCode) {
        super(success, errorCode);
    }

    public void onMessage(String message){}
}
