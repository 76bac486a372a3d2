/*
 * Runs the application's onCreate under Robolectric and asserts what it set up, then launches
 * MainActivity so that the React Native host builds its native modules. The module names are
 * compared as one string, so adding, removing or reordering a package changes the expected text.
 * The device id that AppConfig returns is the value that AppLog and the first Apm log line must
 * both carry, which ties the three initializers together.
 */
package com.milavex.android.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.common.utility.i;
import com.bytedance.rn.applog.AppConfig;
import com.bytedance.rnttnet.TTNetHttpClient;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.ss.android.common.applog.AppLogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void theStartRunsTheInitializersAndCreatesAndInitializesEveryPackagesModules() {
        Application app = RuntimeEnvironment.getApplication();
        i.a(null); // the network client is process-wide: start from none
        app.onCreate();
        assertTrue(i.a() instanceof TTNetHttpClient);
        assertSame(app, com.bytedance.rn.push.AppConfig.INSTANCE.getContext());
        String deviceId = AppConfig.INSTANCE.getOrCreateDeviceId(app);
        assertEquals(deviceId, AppLogInfo.getDeviceId());

        // setup() takes MainActivity through create, start, postCreate, resume and visible, and
        // the assertions on modules and the current activity below rely on that.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (NativeModule module : ((ReactApplication) app).getReactNativeHost().getModules()) names.add(module.getName());
        // ArrayList.toString lists the names in the order getModules returns them, joined by ", "
        // inside brackets, so the order here is part of what is checked.
        assertEquals("[RNSplashscreen, RNAlbum, RNContacts, RNLivedetector, RNUploadPicture, RNTtNet, RNNpth, RNMonitor,"
                + " RNGecko, RNWebView, RNAccount, RNPush, Pay]", names.toString());
        assertSame(activity, ((ReactApplication) app).getReactNativeHost().getReactContext().getCurrentActivity());
        // Initialized: RNMonitor found AppLog's device id at once and started APM with it.
        assertTrue(ShadowLog.getLogsForTag("Apm").get(0).msg.contains(" device_id=" + deviceId + " "));
    }
}
