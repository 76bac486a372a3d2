/*
 * Callers of NetworkRequest.RequestBuilder implement this, and NetworkCall posts each answer to it
 * unless the call was cancelled.
 */
package com.android.ttcjpaysdk.network;

import org.json.JSONObject;

/**
 * Gets the gateway's answer on the main thread: its body, whose "response" holds the method's
 * answer, or, when the call failed, an object with "error_code" and "error_message".
 */
public interface NetworkCallback {
    void onResponse(NetworkCall call, JSONObject response);
}
