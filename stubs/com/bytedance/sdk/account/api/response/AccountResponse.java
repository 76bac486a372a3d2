// Stand-in for the account SDK's response of an account request.
package com.bytedance.sdk.account.api.response;

public class AccountResponse {
}
