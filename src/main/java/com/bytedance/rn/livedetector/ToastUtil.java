/*
 * Shows a centered toast with an optional icon, keeping at most one on screen. Each call posts to
 * the main looper, cancels the previous IconToast and stores the new one in a static field. The
 * resource-id overloads resolve ids to text and a drawable, defaulting to 1500 ms, and every entry
 * point ignores a null context.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bytedance.rn.livedetector.view.IconToast;

public class ToastUtil {

    private static IconToast toastView;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showResId(Context context, @StringRes int strResId) {
        showResIdWithIcon(context, strResId, 0);
    }

    public static void showResIdWithIcon(Context context, @StringRes final int strResId, @DrawableRes final int resId) {
        showResIdWithIconDuration(context, strResId, resId, 1500);
    }

    public static void showResIdWithIconDuration(final Context context, @StringRes final int strResId, @DrawableRes final int resId, final int duration) {
        if (context == null) {
            return;
        }

        // An id of 0 or below means none, giving empty text or no icon.
        showToast(context, strResId > 0 ? context.getString(strResId) : "", resId > 0 ? context.getResources().getDrawable(resId) : null, duration);
    }

    public static void showToast(final Context context, final String msg, final Drawable icon, final int duration) {

        if (context == null) {
            return;
        }

        // The application context keeps the posted runnable and the static toastView from holding
        // an Activity.
        final Context appContext = context.getApplicationContext();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // toastView is only read and written on the main thread, so cancel and replace
                // cannot interleave.
                if (toastView != null) {
                    toastView.cancel();
                }
                toastView = IconToast.makeText(appContext, msg, duration);
                toastView.setGravity(Gravity.CENTER);
                toastView.setIcon(icon);
                toastView.show();
            }
        });
    }
}
