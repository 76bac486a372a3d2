/*
 * Hosts React Native for the app and starts native services before any activity runs. The
 * ReactNativeHost lists the packages whose modules JS can call. onCreate sets up networking, then
 * push, then the debug flag and AppLog, in that order.
 */
package com.milavex.android.easyloan;

import android.app.Application;

import com.bytedance.rn.account.RNAccountPackage;
import com.bytedance.rn.album.AlbumPackage;
import com.bytedance.rn.applog.AppConfig;
import com.bytedance.rn.applog.AppLogInfo;
import com.bytedance.rn.contacts.RNContactsPackage;
import com.bytedance.rn.gecko.RNGeckoPackage;
import com.bytedance.rn.livedetector.RNLivedetectorPackage;
import com.bytedance.rn.monitor.MonitorPackage;
import com.bytedance.rn.npth.NpthPackage;
import com.bytedance.rn.pay.PayPackage;
import com.bytedance.rn.push.PushInitializer;
import com.bytedance.rn.push.PushPackage;
import com.bytedance.rn.splashscreen.SplashscreenPackage;
import com.bytedance.rn.upload_picture.UploadPicturePackage;
import com.bytedance.rn.webview.WebViewPackage;
import com.bytedance.rnttnet.RNTtNetInitializer;
import com.bytedance.rnttnet.RNTtNetPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.ss.android.common.applog.TeaAgent;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * A single host for the Application's lifetime, so getReactNativeHost returns the same object
     * every time.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Arrays.asList gives a fixed-size list; a module is exposed to JS only if its package
            // is listed here.
            return Arrays.asList(
                    new SplashscreenPackage(),
                    new AlbumPackage(),
                    new RNContactsPackage(),
                    new RNLivedetectorPackage(),
                    new UploadPicturePackage(),
                    new RNTtNetPackage(),
                    new NpthPackage(),
                    new MonitorPackage(),
                    new RNGeckoPackage(),
                    new WebViewPackage(),
                    new RNAccountPackage(),
                    new PushPackage(),
                    new PayPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so these services are ready before
        // MainActivity starts React Native.
        RNTtNetInitializer.initTTNet(this);
        // The push package's context has to be stored before any PushAppContext is built, because
        // that constructor throws on a null context.
        PushInitializer.INSTANCE.init(this);
        // AppLog start: the app info and a device id; the modules that wait for a device id go on.
        AppConfig.INSTANCE.loadDebugFlag(this);
        // AppConfig here is the applog package's, not the push package's; the device id is fetched
        // or created first and passed to TeaAgent.init along with a new AppLogInfo.
        TeaAgent.init(new AppLogInfo(this), AppConfig.INSTANCE.getOrCreateDeviceId(this));
    }
}
