/*
 * Abstract BaseRequest fixed to AccountResponse as its response type, adding no members.
 */
package com.bytedance.sdk.account.api.request;

import com.bytedance.sdk.account.BaseRequest;
import com.bytedance.sdk.account.api.response.AccountResponse;

public abstract class AccountRequest extends BaseRequest<AccountResponse> {
}
