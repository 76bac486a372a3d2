/*
 * Drives the Pay module's openH5 end to end under Robolectric. A JS-style call through the React
 * host starts the H5 page activity, and the test builds that page from the started intent. It
 * checks the loaded URL and the session cookie, then settles the promise through the page's
 * JavaScript bridge and through its title-bar back button. Every result lands in one shared list,
 * so each size assertion counts every settlement so far, resolve or reject, across all three
 * calls.
 */
package com.bytedance.rn.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.milavex.android.easyloan.MainActivity;
import com.ss.android.common.applog.AppLogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNPayModuleTest {

    @Test
    public void openH5ShowsThePageWithTheSessionAndResolvesWithItsResult() {
        // MainActivity must be fully set up first, because the React host and its module registry
        // come from the application it starts.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both resolve and reject append their first argument, so the list size counts settlements
        // whatever their outcome.
        List<Object> settled = new ArrayList<>();
        String url = "http://127.0.0.1:8080/card/bind?service=12";
        ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .invoke("Pay", "openH5", url, new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0])));
        // openH5 posts its work to the main looper; idling runs it so the page intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTCJPayH5Activity.class.getName(), intent.getComponent().getClassName());
        TTCJPayH5Activity page = Robolectric.buildActivity(TTCJPayH5Activity.class, intent).setup().get();
        // The page's content root is expected to hold the title bar at index 0 and the WebView at
        // index 1; both this lookup and the back-button click depend on that layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The cookie is read for the exact page URL, so the session id from AppLogInfo must have
        // been set for it before the page loaded.
        assertEquals("sessionid=" + AppLogInfo.getSessionId(), CookieManager.getInstance().getCookie(url));

        // The page ends itself through its bridge.
        ((TTCJPayH5Activity) shadowOf(webView).getJavascriptInterface("TTCJPayBridge")).close("{\"code\":\"0\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settled.size());
        // The resolved map merges the JSON passed to close with the page URL's query: code "0"
        // comes from the bridge payload and service "12" from the URL.
        ReadableMap extras = (ReadableMap) settled.get(0);
        assertEquals("0", extras.getString("code"));
        assertEquals("12", extras.getString("service"));
        assertTrue(page.isFinishing());

        // Leaving a page with no history by its title bar's back settles the next call too.
        ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .invoke("Pay", "openH5", url, new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0])));
        shadowOf(Looper.getMainLooper()).idle();
        // A call made before the earlier one has its result settles the earlier one.
        ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .invoke("Pay", "openH5", url, new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0])));
        shadowOf(Looper.getMainLooper()).idle();
        // Two settlements so far: the close from the first page, and the second call, settled
        // because the third call arrived before it had a result.
        assertEquals(2, settled.size());
        // Skips the second call's page intent so that the next one read belongs to the third call.
        shadowOf(activity).getNextStartedActivity();
        page = Robolectric.buildActivity(TTCJPayH5Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(3, settled.size());
        assertTrue(page.isFinishing());
    }
}
