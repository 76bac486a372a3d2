// Stand-in for the account SDK's base of typed requests (T: the response type).
package com.bytedance.sdk.account;

public abstract class BaseRequest<T> {
}
