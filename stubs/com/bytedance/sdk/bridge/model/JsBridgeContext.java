// Stand-in for the maker's JS bridge SDK's call context: one page call, answered once through its web view.
package com.bytedance.sdk.bridge.model;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.m.b_2;

import org.json.JSONObject;

public class JsBridgeContext {
    private final WebView webView;
    private final String callbackId;

    public JsBridgeContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /** Sends the result to the page's JsBridge_onResult(callbackId, result). */
    public void a(b_2 result) {
        final String js = "window.JsBridge_onResult&&JsBridge_onResult("
                + JSONObject.quote(callbackId) + "," + result.toJson() + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
