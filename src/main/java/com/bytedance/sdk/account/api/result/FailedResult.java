/*
 * Failure result fixed at success false and errorCode 0; errorInfo stays null until assigned, and
 * only subclasses or same-package code can construct it.
 */
package com.bytedance.sdk.account.api.result;

import com.bytedance.sdk.account.error.ErrorInfo;

public class FailedResult extends BaseResult {
    public ErrorInfo errorInfo;

    protected FailedResult() {
        super(false, 0);
    }
}
