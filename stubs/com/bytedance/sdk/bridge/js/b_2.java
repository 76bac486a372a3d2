// Stand-in for the maker's JS bridge SDK's registry: attaches a web view, binds bridge objects to it and serves the
// page's calls by name through the generated BridgeIndex_android. A page calls
// JsBridge.call('{"func":name,"params":{...},"__callback_id":id}') and gets JsBridge_onResult(id, result).
package com.bytedance.sdk.bridge.js;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeIndex;
import com.bytedance.sdk.bridge.ParamInfo;
import com.bytedance.sdk.bridge.SubscriberInfo;
import com.bytedance.sdk.bridge.SubscriberMethod;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.model.JsBridgeContext;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class b_2 {
    private static final Map<WebView, List<Object>> objects = new WeakHashMap<>();
    private static volatile BridgeService service;
    private static volatile BridgeConfig config;

    /** Starts the SDK with the app's service; until then every call is answered with an error. */
    public static synchronized void init(BridgeService bridgeService) {
        config = bridgeService.initBridgeConfig();
        service = bridgeService;
        bridgeService.initBridgeSDK();
    }

    public static synchronized void a(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Port(webView), "JsBridge");
        if (!objects.containsKey(webView)) objects.put(webView, new ArrayList<>());
    }

    public static synchronized void a(Object api, WebView webView) {
        a(webView);
        objects.get(webView).add(api);
    }

    public static synchronized void b(Object api, WebView webView) {
        List<Object> list = objects.get(webView);
        if (list != null) list.remove(api);
    }

    public static class Port {
        private final WebView webView;

        Port(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(final String message) {
            new Handler(Looper.getMainLooper()).post(() -> handle(webView, message));
        }
    }

    static void handle(WebView webView, String message) {
        String name = null;
        JsBridgeContext context = null;
        try {
            JSONObject msg = new JSONObject(message);
            name = msg.getString("func");
            context = new JsBridgeContext(webView, msg.optString("__callback_id"));
            JSONObject params = msg.optJSONObject("params");
            if (service == null) throw new IllegalStateException("bridge not initialized");
            if (config.debug) Log.d("JsBridge", "call " + message);
            BridgeIndex index = (BridgeIndex) Class.forName(BridgeIndex.class.getName() + "_android").getDeclaredConstructor().newInstance();
            Map<String, Class<?>> classes = new HashMap<>();
            index.getSubscriberClassMap(classes);
            Map<Class<?>, SubscriberInfo> infos = new HashMap<>();
            index.getSubscriberInfoMap(infos, name);
            Class<?> clazz = classes.get(name);
            SubscriberInfo info = clazz == null ? null : infos.get(clazz);
            SubscriberMethod method = info == null ? null : info.getMethod(name);
            if (method == null) throw new NoSuchMethodException(name);
            Object target = null;
            synchronized (b_2.class) {
                for (Object o : objects.getOrDefault(webView, new ArrayList<>())) if (clazz.isInstance(o)) target = o;
            }
            if (target == null) throw new NoSuchMethodException(name);
            Object[] args = new Object[method.params.length];
            for (int i = 0; i < args.length; i++) {
                ParamInfo p = method.params[i];
                args[i] = p.kind == 1 ? context : p.value(params == null ? new JSONObject() : params);
            }
            method.method.invoke(target, args);
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            if (service != null && config.reportErrors) service.reportErrorInfo("JsBridge", name + ": " + cause);
            if (context != null) context.a(new com.bytedance.sdk.bridge.m.b_2(-1, String.valueOf(cause), null));
        }
    }
}
