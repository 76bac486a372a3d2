/*
 * Common result fields: success and the final errorCode come from the constructor, while
 * statusCode, message and extra keep their defaults until set.
 */
package com.bytedance.sdk.account.api.result;

import org.json.JSONObject;

public class BaseResult {
    public JSONObject extra;
    public String message;
    public int statusCode;
    public boolean success;
    public final int errorCode;

    public BaseResult(boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }
}
