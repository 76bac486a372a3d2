/*
 * Exposes the splash screen to JavaScript as the native module RNSplashscreen. Its show and hide
 * calls pass the current Activity to SplashScreenHelper. With no Activity attached, show does
 * nothing and hide falls back to the Activity the last show stored.
 */
package com.bytedance.rn.splashscreen;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNSplashscreenModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final ReactApplicationContext reactContext;

    public RNSplashscreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNSplashscreen";
    }

    @ReactMethod
    public void hide() {
        SplashScreenHelper.hide(getCurrentActivity());

    }

    @ReactMethod
    public void show() {
        SplashScreenHelper.show(getCurrentActivity());
    }

    /**
     * The lifecycle callbacks are empty, so host resume, pause and destroy never touch the splash
     * dialog.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
