/*
 * React Native bridge module that JS sees as RNLivedetector; each method forwards to the
 * LiveDetectManager singleton with the context that call needs.
 */
package com.bytedance.rn.livedetector;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNLivedetectorModule extends ReactContextBaseJavaModule {
    public RNLivedetectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNLivedetector";
    }

    /** Starts the liveness screen on the current activity; the promise settles from its flow. */
    @ReactMethod
    public void startDetection(ReadableMap options, Promise promise) {
        // getCurrentActivity is null when no activity is attached, and is passed on as is; this
        // method never settles the promise itself.
        LiveDetectManager.getInstance().startDetection(options, getCurrentActivity(), promise);
    }

    @ReactMethod
    public void saveCookies(ReadableMap options) {
        // Takes the application context rather than the current activity, so it doesn't depend on
        // a screen being shown; JS gets no completion signal.
        LiveDetectManager.getInstance().saveCookies(options, getReactApplicationContext());
    }

    @ReactMethod
    public void initLicense() {
        LiveDetectManager.getInstance().initLicense(getReactApplicationContext().getApplicationContext());
    }
}
