/*
 * Declares, as abstract methods, the page-level bridge calls a web page can make: closing,
 * visibility changes, swipe toggling and setting a title. Annotations give each call its bridge
 * name, and all but setTitle are marked public.
 */
package com.bytedance.sdk.bridge.js;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.JsBridgeContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@kotlin.Deprecated(message = "")
public abstract class PageBridge {

    @BridgeMethod(value = "close", privilege = "public")
    public abstract void close();

    /**
     * The JsBridgeContext argument is supplied by the bridge itself rather than read from the
     * call's parameters.
     */
    @BridgeMethod(value = "onPageInvisible", privilege = "public")
    public abstract void onPageInvisible(@BridgeContext @NotNull JsBridgeContext bridgeContext);

    @BridgeMethod(value = "onPageVisible", privilege = "public")
    public abstract void onPageVisible(@BridgeContext @NotNull JsBridgeContext bridgeContext);

    @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
    public abstract void setSwipeDisabled();

    @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
    public abstract void setSwipeEnabled();

    /**
     * With no privilege given, the annotation's default applies. The title parameter is read from
     * the call's title key, while the second parameter is bound through the __all_params__ key.
     */
    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeParam("title") @NotNull String title, @BridgeParam("__all_params__") @Nullable JSONObject allParams);
}
