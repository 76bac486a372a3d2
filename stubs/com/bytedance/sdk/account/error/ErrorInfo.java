// Stand-in for the account SDK's error details of a failed result.
package com.bytedance.sdk.account.error;

public class ErrorInfo {
}
