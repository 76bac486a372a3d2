/*
 * Result carrying typed response data; the constructor copies statusCode and message from data
 * once, so data must be non-null and later changes to it are not reflected.
 */
package com.bytedance.sdk.account.api.result;

import com.bytedance.sdk.account.model.response.ResponseData;

public class DataResult<T extends ResponseData> extends BaseResult {
    public T data;

    public DataResult(boolean success, int errorCode, T data) {
        super(success, errorCode);
        this.data = data;
        statusCode = data.statusCode;
        message = data.message;
    }
}
