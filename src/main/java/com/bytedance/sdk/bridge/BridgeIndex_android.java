/*
 * Resolves JS bridge call names to handler classes and builds, on demand, the reflective method
 * records the bridge uses to invoke those handlers. A static name-to-class table is filled lazily.
 * When a name is looked up, each of the five handler methods of its mapped class is found by
 * signature and stored in a static per-class table. That table is then copied into the caller's
 * map. Both tables are static, so registrations build up across all instances and calls.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.rn.webview.RNWebViewManager;
import com.bytedance.rn.webview.jsb.WebViewJsbApi;
import com.bytedance.sdk.bridge.model.JsBridgeContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Index of bridge subscribers: maps bridge names to their subscriber classes and
 * registers the reflective method info of a subscriber class on demand.
 */
public class BridgeIndex_android implements BridgeIndex {

    /**
     * Method records per handler class. They build up across lookups and are removed only when a
     * class fails registration.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();

    /**
     * Maps a bridge name to its handler class. It stays empty until the first lookup fills it.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("app.is_login", RNWebViewManager.class);
            sClassNameMap.put("app.login", RNWebViewManager.class);
            sClassNameMap.put("view.open", RNWebViewManager.class);
            sClassNameMap.put("view.close", RNWebViewManager.class);
            sClassNameMap.put("app.toast", RNWebViewManager.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These puts reuse the same five keys, so each one replaces the entry above it and every
        // name ends up mapped to WebViewJsbApi.
        try {
            sClassNameMap.put("app.is_login", WebViewJsbApi.class);
            sClassNameMap.put("app.login", WebViewJsbApi.class);
            sClassNameMap.put("view.close", WebViewJsbApi.class);
            sClassNameMap.put("view.open", WebViewJsbApi.class);
            sClassNameMap.put("app.toast", WebViewJsbApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one method record under subscriberClass, creating that class's entry on first use and
     * keying the record by bridge name. setAccessible lets the bridge invoke the declared method
     * reflectively whatever its visibility.
     */
    private static void putSubscriberInfo(Class<?> subscriberClass, Method targetMethod, String name, String privilege, String threadMode, ParamInfo[] paramInfos) {
        targetMethod.setAccessible(true);
        SubscriberInfo subscriberInfo;
        if (sSubscriberInfoMap.containsKey(subscriberClass)) {
            subscriberInfo = sSubscriberInfoMap.get(subscriberClass);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(subscriberClass, subscriberInfo);
        }
        subscriberInfo.putMethod(name, new SubscriberMethod(targetMethod, name, privilege, threadMode, paramInfos));
    }

    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String name) {
        // Fills the name table only on the first lookup; later calls reuse it as it stands.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        if (sClassNameMap.containsKey(name)) {
            // An unknown name registers nothing, but the caller still receives every class
            // registered by earlier calls.
            putSubscriberInfoMap(sClassNameMap.get(name));
        }
        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    /**
     * Each ParamInfo array follows its method's parameter order. The first entry describes the
     * JsBridgeContext argument, and later ones give a JSON key, its type and a default. For
     * example, open reads url, defaulting to an empty string, and params, defaulting to null. Any
     * class other than the two known ones is ignored.
     */
    public void putSubscriberInfoMap(Class<?> subscriberClass) {
        if (subscriberClass.equals(RNWebViewManager.class)) {
            try {
                putSubscriberInfo(RNWebViewManager.class, RNWebViewManager.class.getDeclaredMethod("isLogin", new Class[]{JsBridgeContext.class}), "app.is_login", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(RNWebViewManager.class, RNWebViewManager.class.getDeclaredMethod("login", new Class[]{JsBridgeContext.class}), "app.login", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(RNWebViewManager.class, RNWebViewManager.class.getDeclaredMethod("open", new Class[]{JsBridgeContext.class, String.class, JSONObject.class}), "view.open", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1), new ParamInfo(0, String.class, "url", "", false), new ParamInfo(0, JSONObject.class, "params", null, false)});
                putSubscriberInfo(RNWebViewManager.class, RNWebViewManager.class.getDeclaredMethod("close", new Class[]{JsBridgeContext.class}), "view.close", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(RNWebViewManager.class, RNWebViewManager.class.getDeclaredMethod("toast", new Class[]{JsBridgeContext.class, String.class}), "app.toast", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1), new ParamInfo(0, String.class, "message", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // If any of the five signatures is missing, the whole class entry is dropped, so
                // no partial set of methods stays registered.
                sSubscriberInfoMap.remove(RNWebViewManager.class);
            }
        } else if (subscriberClass.equals(WebViewJsbApi.class)) {
            try {
                putSubscriberInfo(WebViewJsbApi.class, WebViewJsbApi.class.getDeclaredMethod("isLogin", new Class[]{JsBridgeContext.class}), "app.is_login", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(WebViewJsbApi.class, WebViewJsbApi.class.getDeclaredMethod("login", new Class[]{JsBridgeContext.class}), "app.login", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(WebViewJsbApi.class, WebViewJsbApi.class.getDeclaredMethod("close", new Class[]{JsBridgeContext.class}), "view.close", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1)});
                putSubscriberInfo(WebViewJsbApi.class, WebViewJsbApi.class.getDeclaredMethod("open", new Class[]{JsBridgeContext.class, String.class, JSONObject.class}), "view.open", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1), new ParamInfo(0, String.class, "url", "", false), new ParamInfo(0, JSONObject.class, "params", null, false)});
                putSubscriberInfo(WebViewJsbApi.class, WebViewJsbApi.class.getDeclaredMethod("toast", new Class[]{JsBridgeContext.class, String.class}), "app.toast", "private", "ASYNC", new ParamInfo[]{new ParamInfo(1), new ParamInfo(0, String.class, "message", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(WebViewJsbApi.class);
            }
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClazzMap) {
        // Unlike the lazy path above, this refills the name table on every call, rewriting the
        // same entries.
        getSubscriberClassMap();
        subscriberClazzMap.putAll(sClassNameMap);
    }
}
