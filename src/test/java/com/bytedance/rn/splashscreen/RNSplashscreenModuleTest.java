/*
 * Checks that starting MainActivity shows a splash dialog, and that the RNSplashscreen module's
 * hide and show calls close it and open a fresh one. The calls go through the React host as JS
 * makes them. Both calls post to the main looper, so every visibility assertion follows an idle of
 * that looper.
 */
package com.bytedance.rn.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.milavex.android.easyloan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RNSplashscreenModuleTest {
    @Test
    public void theHostShowsTheSplashUntilJsHidesItAndShowShowsItAgain() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        // The splash is the most recent dialog Robolectric recorded, opened during activity setup.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ViewGroup launchScreen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's content root holds the launch screen, whose first child is the app's title
        // text.
        assertEquals("EasyLoan", ((TextView) launchScreen.getChildAt(0)).getText().toString());

        host.invoke("RNSplashscreen", "hide");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());

        host.invoke("RNSplashscreen", "show");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showTwiceThenHideLeavesNoSplash() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        Dialog first = ShadowDialog.getLatestDialog();
        // Both calls are queued before the looper runs, so the hide must close the dialog that
        // show produced as well as the first one.
        host.invoke("RNSplashscreen", "show");
        host.invoke("RNSplashscreen", "hide");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
