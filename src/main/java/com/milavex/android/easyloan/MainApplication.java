package com.milavex.android.easyloan;

import android.app.Application;

import com.bytedance.rn.album.AlbumPackage;
import com.bytedance.rn.contacts.RNContactsPackage;
import com.bytedance.rn.splashscreen.SplashscreenPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new SplashscreenPackage(),
                    new AlbumPackage(),
                    new RNContactsPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // App-level initializers (network, push, AppLog start) go here as their packages land.
    }
}
