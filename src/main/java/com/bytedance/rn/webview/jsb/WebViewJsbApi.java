/*
 * Declares the native methods a web page may call through the JavaScript bridge. Each annotation
 * binds a method to a dotted name such as view.open and marks it asynchronous and private.
 */
package com.bytedance.rn.webview.jsb;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.JsBridgeContext;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public interface WebViewJsbApi {
    /**
     * url and params are read from the call's arguments under those names.
     */
    @BridgeMethod(sync = "ASYNC", privilege = "private", value = "view.open")
    void open(@BridgeContext @NotNull JsBridgeContext context,
              @BridgeParam("url") @NotNull String url,
              @BridgeParam("params") @NotNull JSONObject jsonObject) throws JSONException;

    @BridgeMethod(sync = "ASYNC", privilege = "private", value = "app.is_login")
    void isLogin(@BridgeContext @NotNull JsBridgeContext context);

    @BridgeMethod(sync = "ASYNC", privilege = "private", value = "app.login")
    void login(@BridgeContext @NotNull JsBridgeContext context);

    /**
     * message is read from the call's arguments under that name; isLogin, login and close take
     * only the bridge context.
     */
    @BridgeMethod(sync = "ASYNC", privilege = "private", value = "app.toast")
    void toast(@BridgeContext @NotNull JsBridgeContext context,
               @BridgeParam("message") @NotNull String message);

    @BridgeMethod(sync = "ASYNC", privilege = "private", value = "view.close")
    void close(@BridgeContext @NotNull JsBridgeContext context);
}
