// Stand-in for the account SDK's HTTP client interface, which the app supplies.
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface c_2 {
    /** Error code for a failed request. */
    int a(Context context, Throwable throwable);

    /** GET; the response body. */
    String a(int maxLength, String url) throws Exception;

    /** Form POST; the response body. */
    String a(int maxLength, String url, Map<String, String> form) throws Exception;
}
