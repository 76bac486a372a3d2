/*
 * Extends the community web view native module under the name RNWebView and ties it to app-wide
 * services. initialize sets up offline handling and the JavaScript bridge, then subscribes to the
 * default EventBus. The subscription is dropped when the React instance is destroyed.
 */
package com.bytedance.rn.webview;

import com.bytedance.rn.webview.jsb.JsbManager;
import com.bytedance.rn.webview.offline.OfflineManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.reactnativecommunity.webview.RNCWebViewModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RNWebViewModule extends RNCWebViewModule {

    public static final String MODULE_NAME = "RNWebView";
    private ReactApplicationContext reactContext;

    public RNWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        OfflineManager.INSTANCE.initialize(reactContext);
        // Must be undone in onCatalystInstanceDestroy, or the default bus keeps this module
        // reachable and keeps delivering events to it after teardown.
        EventBus.getDefault().register(this);
        com.bytedance.sdk.bridge.js.b_2.init(JsbManager.INSTANCE);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        EventBus.getDefault().unregister(this);
    }

    @ReactMethod
    public void onWebViewVisible() {

    }

    /**
     * EventBus routes by event type, so every JSONObject posted to the default bus arrives here on
     * the main thread and is passed on as login data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(JSONObject jsonObject) throws JSONException {
        RNWebViewManager.Companion.handleLoginData(jsonObject);
    }

}
