package com.bytedance.sdk.account.api.response;

/** Stands in for the account SDK's response of an account request. */
public class AccountResponse {
}
