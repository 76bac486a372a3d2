/*
 * One eagerly created instance serves all callers. setCookies switches the process-wide
 * CookieManager to accept cookies, then sets each string for the host in list order, then flushes
 * the store to persistent storage. An empty list still enables acceptance and flushes. A null list
 * throws at the loop.
 */
package com.android.ttcjpaysdk.ttcjpayweb;

import android.webkit.CookieManager;

import java.util.List;

/**
 * Writes "key=value" cookies for a host into the WebView cookie store.
 */
public class WebCookieManager {

    private static final WebCookieManager instance = new WebCookieManager();

    public static WebCookieManager getInstance() {
        return instance;
    }

    public void setCookies(String host, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(host, cookie);
        }
        cookieManager.flush();
    }
}
