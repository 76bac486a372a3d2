// Stand-in for the account SDK's base of result callbacks.
package com.bytedance.sdk.account.callback;

public abstract class BaseCallback {
}
