/*
 * Static helpers shared by the cashier pages: unit and screen metrics, money formatting, network
 * and device information, click debouncing, fade animations and themed drawables. The theming
 * methods take colours from CashierManager.orderInfo's show config when an order is loaded and
 * fall back to fixed hex colours otherwise, through themeColor. Click debouncing keeps one static
 * timestamp for every caller, so two different buttons tapped within 500 ms count as a double
 * click. Device information for requests is taken from CashierUtils.buildCommonRequest.
 */
package com.android.ttcjpaysdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.CommonRequestParams;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class CJPayUtils {

    /** The key the password and card number are encrypted with before they are sent. */
    public static final char[] TFCC_KEY = "cjpay-local-tfcc-key".toCharArray();

    /**
     * Starts at 0, so the first check compares against boot time and passes. It is shared by all
     * callers.
     */
    private static long lastClickTime;

    /** Called when a show or hide animation ends. */
    public interface CJPayCallBackListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
     * density 2.75 gives 27.5 + 0.5, truncated to 28 px. For negative dp the shift moves the
     * result toward zero instead.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width comes before height, in pixels of the current orientation, e.g. "1080*2340".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** Shows msg from any thread; the style is the cashier's show style, the toast looks the same in all. */
    public static void showToast(final Context context, final String msg, int style) {
        // Null or empty messages show nothing. Posting to the main looper lets worker threads call
        // this method.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Fen to yuan with two decimals: 1234 gives "12.34". */
    public static String formatAmount(long fen) {
        // Dividing by 100.0 makes the value a double before formatting. Locale.US keeps the
        // decimal point a dot whatever the device locale, so -150 gives "-1.50".
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isContextValid(Context context) {
        // A null context, or an Activity that is finishing or destroyed, is invalid. Any other
        // context, including an application context, is valid.
        return context != null && !(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    /** false for a second click within 500 ms. */
    public static boolean isClickValid() {
        // elapsedRealtime is unaffected by wall-clock changes. The timestamp is updated even on a
        // rejected click, so steady taps every 300 ms are all rejected after the first.
        long now = SystemClock.elapsedRealtime();
        boolean valid = now - lastClickTime >= 500;
        lastClickTime = now;
        return valid;
    }

    /** Fades a page in (made visible first) or out (gone after), then tells the listener. */
    public static void playAnimation(final View view, final boolean show, Activity activity, final CJPayCallBackListener listener) {
        if (view == null) {
            return;
        }
        // The view is made visible in both directions. A show always starts from alpha 0 and a
        // hide from alpha 1, whatever alpha the view had before.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(show ? 0f : 1f);
        view.animate().alpha(show ? 1f : 0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The view becomes GONE only after a hide, once the 300 ms fade ends. This method
                // only ever calls onConfirm on the listener.
                if (!show) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }).start();
    }

    /**
     * Null or empty falls back. A non-empty value reaches Color.parseColor in the callers, which
     * throws IllegalArgumentException on a format it doesn't know.
     */
    private static String themeColor(String color, String fallback) {
        return TextUtils.isEmpty(color) ? fallback : color;
    }

    /** A rounded button in the theme's colours, usable only when both flags are true. */
    public static void setTextViewState(TextView view, boolean loaded, boolean enabled, int radiusDp) {
        String buttonColor = "#fe2c55";
        String fontColor = "#ffffff";
        // Only orderInfo is null-checked; showConf and theme must be present whenever an order is
        // loaded.
        if (CashierManager.orderInfo != null) {
            buttonColor = themeColor(CashierManager.orderInfo.showConf.theme.buttonColor, buttonColor);
            fontColor = themeColor(CashierManager.orderInfo.showConf.theme.fontColor, fontColor);
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPx(view.getContext(), radiusDp));
        background.setColor(Color.parseColor(buttonColor));
        // Alpha 127 is about half of 255, so a button that is still loading or is disabled looks
        // dimmed. Only when both flags are true does it get full colour and accept clicks.
        background.setAlpha(loaded && enabled ? 255 : 127);
        view.setBackground(background);
        view.setTextColor(Color.parseColor(fontColor));
        view.setEnabled(loaded && enabled);
    }

    /** A small tag in the theme's mark colour, grey when the pay method is not available. */
    public static void applyIconColor(TextView view, Context context, boolean available, int radiusDp) {
        String color = "#fe2c55";
        if (CashierManager.orderInfo != null) {
            color = themeColor(CashierManager.orderInfo.showConf.theme.payTypeMarkColor, color);
        }
        // An unavailable method ignores the theme and uses grey for both the 0.5 dp border and the
        // text.
        int value = available ? Color.parseColor(color) : Color.parseColor("#cacaca");
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPx(context, radiusDp));
        background.setStroke(dipToPx(context, 0.5f), value);
        view.setBackground(background);
        view.setTextColor(value);
    }

    /** The checked mark's round background in the theme's button colour. */
    public static void setCheckedBackground(FrameLayout layout) {
        String color = "#fe2c55";
        if (CashierManager.orderInfo != null) {
            color = themeColor(CashierManager.orderInfo.showConf.theme.buttonColor, color);
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor(color));
        layout.setBackground(background);
    }

    /** Lets a small view take touches 10 dp around it. */
    public static void expandTouchArea(final View view) {
        // The parent is cast to View, so the view must already be attached to a View parent. The
        // work is posted so that the hit rect is read on a later pass of the main loop, and the
        // rect is in the parent's coordinates, as TouchDelegate expects.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = dipToPx(view.getContext(), 10);
                // A negative inset grows the rect: a 24×24 px view at density 2 gets 20 px added
                // per side and becomes 64×64 px. A parent holds one TouchDelegate, so expanding a
                // second child of the same parent replaces the first.
                bounds.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static CommonRequestParams.DeviceInfo getClientInfo(Activity activity) {
        // Builds a whole common request and returns only its device info.
        return CashierUtils.buildCommonRequest(activity, true).deviceInfo;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        // Any failure, such as a package that isn't found, yields an empty string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 address of this device, or "". */
    public static String getIpAddress(Context context) {
        try {
            // getAddress() is 4 bytes long only for IPv4 addresses, so IPv6 ones are skipped. When
            // several interfaces qualify, the order in which the system lists them decides which
            // address is returned. Failures are printed.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        // http.agent is the runtime's default HTTP user-agent property. A null value becomes "".
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getDeviceId(Context context) {
        // A null ANDROID_ID becomes "", so callers never receive null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
