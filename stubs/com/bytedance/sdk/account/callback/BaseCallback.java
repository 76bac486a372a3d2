package com.bytedance.sdk.account.callback;

/** Stands in for the account SDK's base of result callbacks. */
public abstract class BaseCallback {
}
