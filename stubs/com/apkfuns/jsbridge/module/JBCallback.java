// Stands in for the JsBridge library's callback: hands the answer to the page by calling the
// page's named callback function with the arguments as JSON.
package com.apkfuns.jsbridge.module;

import android.webkit.WebView;

import org.json.JSONObject;

public class JBCallback {

    private final WebView webView;
    private final String function;

    public JBCallback(WebView webView, String function) {
        this.webView = webView;
        this.function = function;
    }

    public void apply(Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        final String js = script.append(')').toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
