/*
 * Shows and hides a single launch-screen dialog, keeping the dialog and a weak reference to its
 * Activity in static fields that every call shares. show and showSplash pick a style and funnel
 * into showWithTheme. showWithTheme first hides any earlier dialog and then builds the new one on
 * the UI thread. hide can later be called with an Activity or with null.
 */
package com.bytedance.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import java.lang.ref.WeakReference;

public class SplashScreenHelper {

    /**
     * Weak so a destroyed Activity can still be collected; hide(null) then finds nothing and
     * returns.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Read and written only inside UI-thread runnables: showWithTheme sets it, and hide clears it
     * whether or not it could dismiss it.
     */
    private static Dialog dialog;

    public static void show(final Activity activity) {
        showSplash(activity, false);
    }

    public static void showWithTheme(final Activity activity, final int theme) {
        if (activity == null)
            return;
        // A dialog an earlier show left on screen is hidden first, so hide later finds the only one.
        hide(null);
        activityRef = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!activity.isFinishing()) {
                    dialog = new Dialog(activity, theme);
                    dialog.setContentView(R.layout.launch_screen);
                    // Not cancelable, so the back key cannot close the splash and only hide
                    // removes it.
                    dialog.setCancelable(false);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
    }

    public static void showSplash(final Activity activity, final boolean fullScreen) {
        if (fullScreen) {
            showWithTheme(activity, R.style.SplashScreen_Fullscreen);
        } else {
            showWithTheme(activity, R.style.SplashScreen_SplashTheme);
        }
    }

    public static void hide(Activity activity) {
        final Activity parentActivity;
        if (activity == null) {
            if (activityRef == null || activityRef.get() == null)
                return;
            parentActivity = activityRef.get();
        } else {
            parentActivity = activity;
        }
        if (parentActivity == null)
            return;
        parentActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (dialog != null && dialog.isShowing()) {
                    boolean isDestroyed = false;
                    // SDK_INT == 17 才有这个方法
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isDestroyed = parentActivity.isDestroyed();
                    }
                    // Dismissing against a finishing or destroyed Activity is skipped; below that
                    // API level isDestroyed stays false, so only isFinishing is checked.
                    if (!parentActivity.isFinishing() && !isDestroyed) {
                        dialog.dismiss();
                    }
                    // Cleared either way, so the next show builds a fresh dialog and a repeated
                    // hide does nothing.
                    dialog = null;
                }
            }
        });
    }
}
