/*
 * Activity that hosts a WebView for SDK pages, built in code under an optional title bar. onCreate
 * reads the extras written by createIntent, turns CashierManager's cookie and request parameters
 * into cookies for the link's host, and loads the page with headers from CashierUtils. Links are
 * routed through openLink, and a local finish broadcast closes every open instance. The JavaScript
 * bridge methods move to the main thread before touching views or CashierManager. Leaving by back
 * with no web history left reports result code 104 when KEY_NOTIFY_RESULT is set.
 */
package com.android.ttcjpaysdk.ttcjpayweb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.pay.PayBridge;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.apkfuns.jsbridge.module.JBCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's web page. The page reaches the native side through the "TTCJPayBridge" object:
 * pay(params, callbackName) pays through PayBridge and answers callbackName; close(result) ends
 * the page, storing result code 106 with the page's fields (plus the URL's service) in
 * CashierManager. Closing the forgot-password page (service 21) tells the checkout the password
 * changed; a "token" field tells it the identity check passed.
 */
public class TTCJPayH5Activity extends Activity {

    /** Set by CashierManager.openH5: the result is also handed to the listener on close. */
    public static final String KEY_NOTIFY_RESULT = "tt_cj_pay_notify_result";

    private WebView webView;
    private String url;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static Intent createIntent(Context context, String url, String title, boolean showTitle,
                                      String screenType, String statusBarColor) {
        Intent intent = new Intent(context, TTCJPayH5Activity.class);
        // Starting an activity from a context that is not an Activity needs a new task, so the
        // flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These extra keys are the ones onCreate reads; show_title defaults to true there when
        // absent.
        return intent.putExtra("link", url).putExtra("title", title).putExtra("show_title", showTitle)
                .putExtra("screen_type", screenType).putExtra("status_bar_color", statusBarColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The link extra must be present: url is parsed again later in onCreate, openLink and
        // close.
        url = intent.getStringExtra("link");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (intent.getBooleanExtra("show_title", true)) {
            LinearLayout titleBar = new LinearLayout(this);
            TextView back = new TextView(this);
            back.setText("<");
            back.setTextSize(20);
            back.setGravity(Gravity.CENTER);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow goes through onBackPressed so it steps back in web history
                    // and reports results exactly like the hardware key.
                    onBackPressed();
                }
            });
            TextView title = new TextView(this);
            title.setText(intent.getStringExtra("title"));
            title.setTextSize(17);
            title.setGravity(Gravity.CENTER);
            // Bar height is 44 dp in pixels; the back key and the spacer are squares of that size.
            int height = CJPayUtils.dipToPx(this, 44);
            titleBar.addView(back, new LinearLayout.LayoutParams(height, height));
            titleBar.addView(title, new LinearLayout.LayoutParams(0, height, 1));
            // Empty spacer as wide as the back key, so the weighted title ends up centred on the
            // screen.
            titleBar.addView(new View(this), new LinearLayout.LayoutParams(height, height));
            root.addView(titleBar);
        }
        webView = new WebView(this);
        // Height 0 with weight 1 lets the WebView take all the space under the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String color = intent.getStringExtra("status_bar_color");
        // Window.setStatusBarColor exists only from Lollipop, so older devices keep their default;
        // the colour must be a string Color.parseColor accepts, or it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(color)) {
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page script sees this activity's @JavascriptInterface methods, pay and close, under the
        // name TTCJPayBridge.
        webView.addJavascriptInterface(this, "TTCJPayBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true keeps the WebView from loading the link itself.
                return openLink(link);
            }
        });
        // Registered here and removed in onDestroy; any local broadcast with this action finishes
        // this page.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("com.android.ttcjpaysdk.ttcjpaywebview.finish.all.h5.activity.action"));
        List<String> cookies = new ArrayList<>();
        CashierManager manager = CashierManager.getInstance();
        // Both maps become key=value strings, cookie params first, e.g. an entry a to 1 gives
        // "a=1"; a null map is skipped.
        for (Map<String, String> params : Arrays.asList(manager.getCookieParams(), manager.getRequestParams())) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    cookies.add(entry.getKey() + "=" + entry.getValue());
                }
            }
        }
        // The cookies are scoped to the host of the launch link and set before loading starts.
        WebCookieManager.getInstance().setCookies(Uri.parse(url).getHost(), cookies);
        webView.loadUrl(url, CashierUtils.getHeaders(this));
    }

    /**
     * The WeChat H5 pay's redirect_url brings the checkout back at its result step; links of
     * other schemes (weixin://, alipays://) open their apps.
     */
    private boolean openLink(String link) {
        // redirect_url is read from this page's launch link, not from the link being opened.
        String redirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
        // A prefix match: any link that begins with the redirect_url value, with or without
        // further path or query text, counts.
        if (!TextUtils.isEmpty(redirectUrl) && link.startsWith(redirectUrl)) {
            // CLEAR_TOP with SINGLE_TOP brings an existing checkout instance back to the top and
            // hands it this intent instead of stacking a new one.
            startActivity(new Intent(this, TTCJPayCheckoutCounterActivity.class).putExtra("TTCJPayKeyFragmentShowType", 3)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return true;
        }
        if (link.startsWith("http")) {
            // Other http and https links load inside the WebView.
            return false;
        }
        // Any other scheme goes to the system; if no app handles it the exception is logged and
        // the link still counts as handled.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @JavascriptInterface
    public void pay(final String params, final String callbackName) {
        // Bridge calls arrive on a WebView background thread, so the work moves to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If params is not valid JSON the exception is logged, no payment starts and
                    // callbackName is never called.
                    JSONObject payJson = new JSONObject(params);
                    // optString yields an empty string for a missing merchant_id or app_id rather
                    // than null.
                    new PayBridge(TTCJPayH5Activity.this, payJson.optString("merchant_id"), payJson.optString("app_id"),
                            payJson, new JBCallback(webView, callbackName)).pay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void close(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> extras = new HashMap<>();
                // The launch link's service goes in first, so a field of the same name in the
                // page's result overwrites it.
                String service = Uri.parse(url).getQueryParameter("service");
                if (service != null) {
                    extras.put("service", service);
                }
                try {
                    // An empty or null result counts as an empty object; a result that is not JSON
                    // is logged and leaves only the service entry.
                    JSONObject json = new JSONObject(TextUtils.isEmpty(result) ? "{}" : result);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString turns every value into a string, e.g. the number 5 becomes "5"
                        // and a nested object its JSON text.
                        extras.put(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(TTCJPayH5Activity.this);
                if ("21".equals(service)) {
                    broadcaster.sendBroadcast(new Intent("com.android.ttcjpaysdk.ttcjpayactivity.pwd.change.action"));
                }
                if (extras.containsKey("token")) {
                    broadcaster.sendBroadcast(new Intent("com.android.ttcjpaysdk.ttcjpayactivity.live.detection.succeed.action")
                            .putExtra("tt_cj_pay_live_detection_succeed_token", extras.get("token")));
                }
                CashierManager manager = CashierManager.getInstance();
                // Code and extras are stored on every close; only pages opened with
                // KEY_NOTIFY_RESULT also push them to the listener.
                manager.setResultCode(106);
                manager.setResultExtras(extras);
                if (getIntent().getBooleanExtra(KEY_NOTIFY_RESULT, false)) {
                    manager.notifyResult();
                }
                // Finishing leads to onDestroy, which removes the finish receiver and destroys the
                // WebView.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first; only from the first entry does back leave the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Result 104 is stored and sent only for pages opened with KEY_NOTIFY_RESULT;
            // otherwise leaving by back sets no result code.
            if (getIntent().getBooleanExtra(KEY_NOTIFY_RESULT, false)) {
                CashierManager.getInstance().setResultCode(104);
                CashierManager.getInstance().notifyResult();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's setup: the finish receiver is removed and the WebView destroyed before
        // the activity's own teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        webView.destroy();
        super.onDestroy();
    }
}
