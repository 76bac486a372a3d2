package com.bytedance.sdk.account.error;

/** Stands in for the account SDK's error details of a failed result. */
public class ErrorInfo {
}
