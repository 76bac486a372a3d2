package com.bytedance.sdk.account;

/** Stands in for the account SDK's base of typed requests (T: the response type). */
public abstract class BaseRequest<T> {
}
