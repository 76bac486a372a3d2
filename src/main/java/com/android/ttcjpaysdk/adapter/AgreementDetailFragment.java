/*
 * Shows one agreement page in a WebView inside the checkout flow and lets the user continue from
 * it. The host sets the url and title through setUrlAndTitle before the view is built. initViews
 * configures the WebView and writes cookies through syncCookies, then either starts loadWebPage or
 * shows the network error layer. loadWebPage installs a fresh WebViewClient whose callbacks switch
 * among three layers: the loading spinner, the error layer with its reconnect button, and the page
 * itself. The next button is restyled only after a page finishes while online, and its click hands
 * control back to the checkout activity.
 */
package com.android.ttcjpaysdk.adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayweb.WebCookieManager;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The title is read only in initViews and the url on every loadWebPage call, so setUrlAndTitle has
 * to run before the view is created.
 */
public class AgreementDetailFragment extends BaseFragment {

    private RelativeLayout rootView;
    private ImageView backView;
    private TextView middleTitle;
    private TextView nextBtn;
    private WebView webView;

    private FrameLayout loadingOuterLayout;
    private LinearLayout loadingLayout;

    private String url;
    private String title;
    private RelativeLayout loadingErrorLayout;
    private FrameLayout errorIconLayout;
    private TextView errorTip;
    private TextView reconnectBtn;
    private volatile boolean loaded = false;


    private void syncCookies() {
        // Hand the language and request parameters to the page as cookies
        List<String> cookies = new ArrayList<>();
        cookies.add("tp_lang=" + CashierManager.getInstance().getLanguage());

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getCookieParams() != null) {

            Iterator<Map.Entry<String, String>> iter = CashierManager.getInstance().getCookieParams().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                cookies.add(entry.getKey() + "=" + entry.getValue());
            }
        }

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getRequestParams() != null) {

            Iterator<Map.Entry<String, String>> iter = CashierManager.getInstance().getRequestParams().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                cookies.add(entry.getKey() + "=" + entry.getValue());
            }
        }

        String hostPath = ".snssdk.com";
        if (null != CashierManager.getInstance() && !TextUtils.isEmpty(CashierManager.getInstance().getDomain())) {
            String[] array = CashierManager.getInstance().getDomain().split("//");
            if (array != null && array.length > 0) {
                hostPath = array[array.length - 1];
            }
        }

        WebCookieManager.getInstance().setCookies(hostPath, cookies);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The WebView is detached from its parent before it is stopped and destroyed, so no
            // view hierarchy still holds it when destroy runs.
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden shows the root view at once, without animation, and reapplies
        // the status bar style through setLoading.
        if (!hidden)
            setLoading(false, true);
    }

    @Override
    public void onPause() {
        // Forwarding pause and resume lets the WebView suspend and restart its own work along with
        // the fragment's lifecycle.
        if (null != webView) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    private void loadWebPage() {
        // Hiding and then showing resets the layers: the error layer is gone, the spinner is
        // visible, and the page stays invisible until onPageFinished succeeds.
        webView.setVisibility(View.INVISIBLE);
        hideLoading();
        showLoading();

        // A new client is installed on each call, so a retry from the reconnect button starts with
        // failed set to false again.
        webView.setWebViewClient(new WebViewClient() {
            // Set by a main-frame error, so the finish that follows keeps the error layer.
            private boolean failed;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load. An online failure keeps the load
                // error view; the network check sends an offline finish to the network error view
                // instead of revealing the page.
                if (failed) {
                    return;
                }
                if (CJPayUtils.isNetworkAvailable(getActivity())) {
                    hideLoading();
                    webView.setVisibility(View.VISIBLE);
                    // This is the only place the next button's second flag is set to true after
                    // initViews set it false.
                    CJPayUtils.setTextViewState(nextBtn, true, true, 24);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (CJPayUtils.isNetworkAvailable(getActivity())) {
                    // On M and later the request-based overload below handles the error, and
                    // WebViewClient's default for that overload can reach this method through its
                    // super call. Returning here keeps the error from being handled twice. When
                    // offline, the network layer is shown on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return;
                    }
                    failed = true;
                    showLoadError();
                } else {
                    showNetworkError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any scheme other than http and https, such as tel:, is handed to an external
                    // activity. If that throws, for example when no activity handles it, returning
                    // false lets the WebView try the url itself. A null url also throws here and
                    // takes the same path.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // http and https links load in this same WebView, so navigation stays inside the
                // fragment.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (CJPayUtils.isNetworkAvailable(getActivity())) {
                    // When online, only failures of the main document count, so a failed image or
                    // script still lets the page finish normally. When offline, any resource error
                    // switches to the network error layer.
                    if (request.isForMainFrame()) {
                        failed = true;
                        showLoadError();
                    }
                } else {
                    showNetworkError();
                }
            }
        });

        // Extra headers from CashierUtils go with the request when there are any; without them the
        // url loads plain.
        Map<String, String> headers = CashierUtils.getHeaders(getActivity());
        if (null != headers) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * Hides both the spinner and the error layers; loadWebPage pairs it with showLoading to reset
     * before each load.
     */
    private void hideLoading() {
        if (loadingOuterLayout != null)
            loadingOuterLayout.setVisibility(View.GONE);
        if (loadingErrorLayout != null) {
            loadingErrorLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingOuterLayout != null)
            loadingOuterLayout.setVisibility(View.VISIBLE);
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);

        if (null != loadingErrorLayout) {
            loadingErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error layer with the load-failed text. The reconnect button's second flag, set
     * false by its click, is set back to true after a 300 ms delay.
     */
    private void showLoadError() {
        if (loadingOuterLayout != null)
            loadingOuterLayout.setVisibility(View.GONE);
        if (null != loadingErrorLayout) {
            loadingErrorLayout.setVisibility(View.VISIBLE);
            errorTip.setText(getResources().getString(R.string.tt_cj_pay_loading_failed));
            if (null != reconnectBtn) {
                reconnectBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.setTextViewState(reconnectBtn, true, true, 22);
                    }
                }, 300);
            }
        }
    }

    /**
     * Same as showLoadError but with the network error text. It is reached before any load when
     * initViews finds no network, and from the WebView callbacks whenever the device is offline.
     */
    private void showNetworkError() {
        if (loadingOuterLayout != null)
            loadingOuterLayout.setVisibility(View.GONE);
        if (null != loadingErrorLayout) {
            loadingErrorLayout.setVisibility(View.VISIBLE);
            errorTip.setText(getResources().getString(R.string.tt_cj_pay_network_error));
            if (null != reconnectBtn) {
                reconnectBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.setTextViewState(reconnectBtn, true, true, 22);
                    }
                }, 300);

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_agreement_detail_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initPresenter() {
        // Shows the screen without animation.
        setLoading(false, true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void initViews(View view) {
        rootView = (RelativeLayout) view.findViewById(R.id.tt_cj_pay_agreement_detail_root_view);
        backView = (ImageView) view.findViewById(R.id.tt_cj_pay_back_view);
        middleTitle = (TextView) view.findViewById(R.id.tt_cj_pay_middle_title);
        if (!TextUtils.isEmpty(title))
            middleTitle.setText(title);

        nextBtn = (TextView) view.findViewById(R.id.tt_cj_pay_agreement_detail_next_btn);
        // The next button starts with its second flag false, and a successful onPageFinished sets
        // it to true.
        CJPayUtils.setTextViewState(nextBtn, true, false, 24);

        webView = (WebView) view.findViewById(R.id.tt_cj_pay_webview);
        // JavaScript, DOM storage and a database under the app's private "database" directory are
        // on for the page, and file access is off. On Lollipop and later, compatibility
        // mixed-content mode lets some http content load inside an https page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDatabaseEnabled(true);
        String filedir = getActivity().getApplicationContext().getDir("database", 0).getPath();
        webView.getSettings().setDatabasePath(filedir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(true);

        // The SDK marker is appended to the existing user agent rather than replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " CJPay/3.2.0");
        // Cookies are written before loadWebPage runs below, so the first request already carries
        // them.
        syncCookies();

        //loading控制
        loadingOuterLayout = (FrameLayout) view.findViewById(R.id.tt_cj_pay_loading_outer_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_loading_layout);

        loadingErrorLayout = (RelativeLayout) view.findViewById(R.id.tt_cj_pay_loading_error_layout);
        errorIconLayout = (FrameLayout) view.findViewById(R.id.tt_cj_pay_error_icon_layout);
        CJPayUtils.expandTouchArea(errorIconLayout);
        errorTip = (TextView) view.findViewById(R.id.tt_cj_pay_error_tip);
        reconnectBtn = (TextView) view.findViewById(R.id.tt_cj_pay_reconnect_btn);
        CJPayUtils.setTextViewState(reconnectBtn, true, true, 22);

        // The page stays invisible until a load finishes. If the device is offline at start, no
        // load is tried and the network error layer is shown, so the first load comes from the
        // reconnect button.
        webView.setVisibility(View.INVISIBLE);
        if (CJPayUtils.isNetworkAvailable(getActivity())) {
            loadWebPage();
        } else {
            showNetworkError();
        }
    }

    @Override
    protected void initListeners(View view) {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        reconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sets the reconnect button's second flag to false before retrying. A
                // failed attempt sets it back to true after 300 ms through showLoadError or
                // showNetworkError.
                CJPayUtils.setTextViewState(reconnectBtn, false, true, 22);
                if (CJPayUtils.isNetworkAvailable(getActivity())) {
                    loadWebPage();
                } else {
                    showNetworkError();
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the checkout as finishing and removes step fragment 6 with false as its
                // second argument. It then switches to step 7 with status 2 when the cashier was
                // interrupted, or status 4 otherwise.
                if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setCheckoutFinishing(true);
                    ((TTCJPayCheckoutCounterActivity) getActivity()).removeStepFragment(6, false);

                    if (CashierManager.getInstance().isInterrupted()) {
                        ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(7, 2, true);
                    } else {
                        ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(7, 4, true);
                    }
                }
            }
        });
    }

    @Override
    public void setLoading(final boolean needAnim, final boolean show) {
        if (getActivity() != null) {
            // With animation, the work is posted to rootView's message queue rather than run at
            // once. Without animation, showing the screen also sets status bar style 7.
            if (needAnim) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                    }
                });
            } else {
                if (show) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setStatusBarStyle(7);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setUrlAndTitle(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
