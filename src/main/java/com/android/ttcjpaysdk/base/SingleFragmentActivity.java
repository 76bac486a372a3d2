/*
 * Hosts one fragment in a full-screen cashier activity. onCreate applies the configured locale,
 * orientation and status-bar style, inflates the layout, registers a local finish broadcast and
 * calls initPage. initPage either adds getCurrentFragment() at once when CashierManager is
 * enabled, or first runs the trade_create request and adds the fragment once handleTradeResult
 * sees code CD0000. Each outcome reports a result code through CashierManager, and failures finish
 * all cashier activities. Parsed order data is stored in the static CashierManager.orderInfo,
 * which setRootBackground, setStatusBarStyle and applyNavigationBarColor read to pick colors.
 */
package com.android.ttcjpaysdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.RequestParams;
import com.android.ttcjpaysdk.util.OrientationManager;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 只有一个fragment的容器activity
 *
 */
public abstract class SingleFragmentActivity extends Activity {

    /**
     * Assigned in onCreate after setContentView; while it is null, setRootBackground posts
     * nothing.
     */
    private RelativeLayout rootView;
    /**
     * Made visible only while trade_create runs on the non-custom-style path, and hidden again
     * when handleTradeResult gets a response.
     */
    private LinearLayout loadingLayout;


    /**
     * Holds the transaction most recently begun by one of the fragment helpers; each call replaces
     * it and commits it before returning.
     */
    protected FragmentTransaction transaction;

    /**
     * Non-null only when onCreate took the OrientationManager branch, which is why onStart and
     * onDestroy check it before use.
     */
    private OrientationManager orientationManager;
    private OrientationManager.OrientationListener orientationListener;

    /**
     * Set to this activity in onCreate; every fragment helper does nothing while it is null, so it
     * must be set before initPage runs.
     */
    protected Context context;

    /**
     * 响应结束当前activity的广播
     */
    private FinishReceiver finishReceiver = new FinishReceiver();

    /**
     * Asked for once per page setup, either in initPage or after a CD0000 trade_create response; a
     * null result leads to result code 105 and all cashier activities being finished.
     */
    public abstract Fragment getCurrentFragment();

    /**
     * Called only through the OrientationManager listener, when CashierManager exists and
     * orientationMode is none of 0, 1, -1 or 3.
     */
    public abstract void onOrientationChanged(int orientationValue);

    /**
     * fragment显示出来时触发
     *
     * @param fragment 显示出来的fragment
     */
    public abstract void onFragmentShown(Fragment fragment);

    /**
     * 响应finishAllActivity广播
     */
    public abstract void onFinishAllFragments();

    @Override
    public void finish() {
        // The fade runs right after super.finish(), so it applies to this activity closing.
        super.finish();
        CashierUtils.applyActivityFadeAnimation(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout and its strings are inflated with the chosen
        // locale.
        setLocale();

        // Must happen before initPage, because addFragment skips its work when context is null.
        context = SingleFragmentActivity.this;

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //沉浸式状态栏
        setStatusBarStyle(-1);

        //设置横/竖屏
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 0) {
            // orientationMode selects the orientation: 0 is portrait, 1 landscape, -1 reverse
            // landscape, and 3 follows the activity below. Any other value, including 2, goes to
            // OrientationManager.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            // Reached for every orientation mode other than 0, 1, -1 and 3, and also when
            // CashierManager is absent; in that second case the manager is fetched but no
            // orientation or listener is set.
            orientationManager = OrientationManager.getInstance();
            if (CashierManager.getInstance() != null) {
                orientationManager.setOrientation(CashierManager.getInstance().getOrientationMode());
                orientationListener = new OrientationManager.OrientationListener() {
                    @Override
                    public void onOrientationChanged(int orientationValue) {
                        // Forwards rotation events to the subclass hook; resets are ignored.
                        SingleFragmentActivity.this.onOrientationChanged(orientationValue);
                    }

                    @Override
                    public void onOrientationReset(int orientationValue) {
                    }
                };
                orientationManager.addOrientationListener(orientationListener);
            }
        }

        // Must come before the findViewById calls and before initPage, since rootView and
        // loadingLayout are read there.
        setContentView(R.layout.tt_cj_pay_activity_single_fragment_layout);

        rootView = (RelativeLayout) findViewById(R.id.tt_cj_pay_single_fragment_activity_root_view);
        loadingLayout = (LinearLayout) findViewById(R.id.tt_cj_pay_activity_loading_layout);

        initRootView(findViewById(R.id.tt_cj_pay_single_fragment_activity_root_view));
        bindRootView(findViewById(R.id.tt_cj_pay_single_fragment_activity_root_view));

        // Stays registered until onDestroy, so a finish-all broadcast reaches this activity at any
        // point in between.
        LocalBroadcastManager.getInstance(SingleFragmentActivity.this).registerReceiver(finishReceiver, new IntentFilter("com.android.ttcjpaysdk.ttcjpaybase.finish.all.single.fragment..activity.action"));

        // Runs last, because it needs context, rootView and loadingLayout already in place.
        initPage();
    }

    private void initRootView(View view) {
    }

    private void bindRootView(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always true for this final, eagerly created receiver, so it is always unregistered.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(SingleFragmentActivity.this)
                    .unregisterReceiver(finishReceiver);
        }
        if (orientationManager != null) {
            // Removes the same listener instance that onCreate added; when CashierManager was
            // absent the listener is null.
            orientationManager.removeOrientationListener(orientationListener);
        }
        // The request is cancelled only when one was built, which happens only on the trade_create
        // path, and only while CashierManager still holds a context that CJPayUtils reports as
        // valid.
        if (NetworkClient.getInstance() != null && CashierManager.getInstance() != null && CashierManager.getInstance().getContext() != null) {
            if (CJPayUtils.isContextValid(CashierManager.getInstance().getContext()) && request != null) {
                NetworkClient.getInstance().cancel(request);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding happens only for orientation mode 2; other modes that reach the
        // OrientationManager branch get a listener but are never bound here.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 2) {
            if (orientationManager != null) {
                orientationManager.bindActivity(this);
            }
        }
    }

    private void initPage() {
        // The enabled path adds the fragment at once; the other path, also taken when
        // CashierManager is absent, loads order data first.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().isEnabled()) {
            //如果用了自定义展示样式，则去除默认的样式
            if (CashierManager.getInstance().isUseCustomStyle()) {
                // The custom-style flag is cleared as soon as it is read, so it affects only this
                // page setup.
                CashierManager.getInstance().setUseCustomStyle(false);
                // Color.WHITE is passed as statusType; as an int it equals -1, so
                // setStatusBarStyle falls through to its default branches. The color here is not
                // #4D000000, so it is applied as-is.
                setRootBackground("#01000000", Color.WHITE, "", 0);
                loadingLayout.setVisibility(View.GONE);
            } else {
                // With color #4D000000 and statusType -1, the switch in setRootBackground takes
                // its default case and sets #4D000000 itself.
                setRootBackground("#4D000000", Color.WHITE, "", 0);
                loadingLayout.setVisibility(View.GONE);
            }
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                // Unless closeOnFinish is set, codes 110 and then 111 are reported back to back
                // before the fragment is added.
                if (!CashierManager.getInstance().isCloseOnFinish()) {
                    CashierManager.getInstance().setResultCode(110);
                    CashierManager.getInstance().notifyResult();
                    CashierManager.getInstance().setResultCode(111);
                    CashierManager.getInstance().notifyResult();
                }
                if (context != null) {
                    // Added without animation, and onFragmentShown fires from addFragment.
                    addFragment(fragment, false);
                }
            } else {
                // No fragment to show: code 105 is reported and every cashier activity is
                // finished.
                CashierManager.getInstance().setResultCode(105);
                CashierManager.getInstance().notifyResult();
                CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
            }
        } else {
            // Custom style suppresses the loading view, while the default style shows it until
            // handleTradeResult hides it.
            if (CashierManager.getInstance() != null && CashierManager.getInstance().isUseCustomStyle()) {
                CashierManager.getInstance().setUseCustomStyle(false);
                setRootBackground("#01000000", Color.WHITE, "", 0);
                loadingLayout.setVisibility(View.GONE);
            } else {
                setRootBackground("#4D000000", Color.WHITE, "", 0);
                loadingLayout.setVisibility(View.VISIBLE);
            }
            //请求trade_create接口
            requestTradeCreate();
        }
    }

    /**
     * 显示fragment
     *
     * @param fragment       要展示的Fragment对象
     * @param animated       是否使用过渡动画
     */
    @SuppressLint("ResourceType")
    public void showFragment(Fragment fragment, boolean animated) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is restored. animated only picks the animation; nothing goes on
        // the back stack.
        if (fragment != null && context != null) {
            transaction = getFragmentManager().beginTransaction();
            if (animated) {
                CashierUtils.applyFragmentFadeAnimation(transaction);
            }
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            // Called right after commitAllowingStateLoss, which only schedules the transaction, so
            // the fragment may not be on screen yet.
            onFragmentShown(fragment);
        }
    }

    /**
     * 隐藏当前的fragment
     *
     * @param currentFragment 要隐藏的fragment
     * @param animated        是否使用过渡动画
     */
    @SuppressLint("ResourceType")
    public void hideFragment(Fragment currentFragment, boolean animated) {
        // Unlike showFragment, no onFragmentShown callback follows.
        if (currentFragment != null && context != null) {
            transaction = getFragmentManager().beginTransaction();
            if (animated) {
                CashierUtils.applyFragmentFadeAnimation(transaction);
            }
            transaction.hide(currentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 移除fragment
     *
     * @param fragment     要移除的fragment
     * @param animated     是否使用过渡动画
     */
    @SuppressLint("ResourceType")
    public void removeFragment(Fragment fragment, boolean animated) {
        if (fragment != null && context != null) {
            transaction = getFragmentManager().beginTransaction();
            if (animated) {
                // Uses the add animation set rather than the fade that show and hide use.
                CashierUtils.applyFragmentAddAnimation(transaction);
            }
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void setLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        Locale locale = null;
        // Only the exact string "en" selects English; a null or any other language, or a missing
        // CashierManager, gives simplified Chinese.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getLanguage() != null && "en".equals(CashierManager.getInstance().getLanguage())) {
            locale = Locale.ENGLISH;
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        configuration.locale = locale;
        // Changes the activity's Resources configuration in place, so later resource lookups here
        // use the chosen locale.
        resources.updateConfiguration(configuration, displayMetrics);
    }


    /**
     * Posts the change to rootView after delay milliseconds, so it runs on the UI thread whatever
     * thread calls this. statusType is also passed to setStatusBarStyle. channel must not be null,
     * because the switch on it would throw NullPointerException.
     */
    public void setRootBackground(final String color, final int statusType, final String channel, int delay) {
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStatusBarStyle(statusType);
                    // Only #4D000000 goes through the style-dependent choice; any other color is
                    // applied directly.
                    if ("#4D000000".equals(color)) {
                        switch (statusType) {
                            case 0:
                            case 1:
                            case 2:
                                // For types 0, 1 and 2, cashier show style 1 turns the backdrop
                                // white instead of translucent.
                                if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1) {
                                    rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                                } else {
                                    rootView.setBackgroundColor(Color.parseColor(color));
                                }
                                break;
                            case 3:
                                // Type 3 looks at the result-page configuration rather than the
                                // cashier show style.
                                if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                                    // Third-party channels "wx" and "alipay" read thirdRemainTime;
                                    // every other channel, including "", reads remainTime.
                                    switch (channel) {
                                        case "wx":
                                        case "alipay":
                                            // A non-zero remaining time gives a white backdrop,
                                            // and zero keeps the translucent color. For example,
                                            // with "wx" and thirdRemainTime 0, the background
                                            // stays #4D000000.
                                            if (CashierManager.orderInfo.resultPageShowConf.thirdRemainTime != 0) {
                                                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                                            } else {
                                                rootView.setBackgroundColor(Color.parseColor(color));
                                            }
                                            break;
                                        default:
                                            if (CashierManager.orderInfo.resultPageShowConf.remainTime != 0) {
                                                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                                            } else {
                                                rootView.setBackgroundColor(Color.parseColor(color));
                                            }
                                            break;
                                    }

                                } else {
                                    rootView.setBackgroundColor(Color.parseColor(color));
                                }
                                break;
                            case 4:
                                if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1) {
                                    rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                                } else {
                                    rootView.setBackgroundColor(Color.parseColor(color));
                                }
                                break;
                            case 5://默认颜色为白色
                                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                                break;
                            // Reached by statusType -1 (Color.WHITE) from initPage and
                            // handleTradeResult, so the passed color is kept.
                            default:
                                rootView.setBackgroundColor(Color.parseColor(color));
                                break;
                        }
                    } else {
                        rootView.setBackgroundColor(Color.parseColor(color));
                    }
                }
            }, delay);

        }
    }

    /**
     * 根据类型设置状态栏颜色
     */
    public void setStatusBarStyle(int type) {
        // Below API 21 the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            if (CashierManager.orderInfo != null) {
                // Transparent bar cases: type 5 always, type 0 with cashier show style 1, or type
                // 3 with result-page show style 1. For example, type 3 with result-page style 1 on
                // API 23 gives #00000000.
                if ((type == 0 && CashierManager.orderInfo.showConf.showStyle == 1) ||
                        type == 5 || (type == 3 && CashierManager.orderInfo.resultPageShowConf.showStyle == 1)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.setStatusBarColor(Color.parseColor("#00000000"));
                    } else {
                        // Below API 23, where the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set below does
                        // not exist, a solid grey bar is used instead of a transparent one.
                        window.setStatusBarColor(Color.parseColor("#bdbdbd"));
                    }
                } else if ((type == 1 || type == 2 || type == 4) && CashierManager.orderInfo.showConf.showStyle == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.setStatusBarColor(Color.parseColor("#4D000000"));
                    } else {
                        window.setStatusBarColor(Color.parseColor("#bdbdbd"));
                    }
                } else {
                    window.setStatusBarColor(Color.parseColor("#00000000"));
                }
            } else {
                // With no order data yet, as during the first call from onCreate, the bar is
                // always transparent.
                window.setStatusBarColor(Color.parseColor("#00000000"));
            }

            //设置状态栏内容颜色
            if (CashierManager.getInstance() != null && CashierManager.getInstance().isShowLoading()) {
                // While loading is shown, FULLSCREEN hides the status bar. Otherwise
                // LAYOUT_FULLSCREEN keeps it visible and lets content draw under it. Both cases
                // request dark status-bar icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }

    }

    /**
     * trade_create请求
     */
    private NetworkCall request;

    /**
     * 请求trade_create接口
     */
    private void requestTradeCreate() {
        // Assumes CashierManager.getInstance() is non-null, since its trade params are read
        // without a check.
        RequestParams data = new RequestParams();
        data.tradeParams = CashierManager.getInstance().getTradeParams();

        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject response) {
                handleTradeResult(call, response);
            }
        };

        //具体请求
        String serverUrl = CashierUtils.getGatewayUrl(true);

        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(callback);
        builder.setAsync(false);
        // The API method name "tp.cashdesk.trade_create" is used both in the body parameters and
        // in the header builder, together with the same gateway URL.
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.trade_create", data.toJson(), null));
        builder.setUrl(serverUrl);
        builder.setHeaders(CashierUtils.buildHeaderParams(serverUrl, "tp.cashdesk.trade_create"));
        // Kept in the field so onDestroy can cancel it if the activity goes away first.
        request = builder.build();
        request.execute(false);
    }

    /**
     * 处理tradeCreate的请求结果，区别不同的情况
     *
     * @param call     请求
     * @param response 请求返回的数据
     */
    private void handleTradeResult(NetworkCall call, final JSONObject response) {
        // Returns early only while context is unset; it is assigned in onCreate and never cleared.
        if (this.context == null)
            return;
        if (CashierManager.getInstance() != null) {
            // Marked ready before the response is inspected, so it is set for error responses too.
            CashierManager.getInstance().setDataReady(true);
        }
        // UI changes are posted to the main looper, so this handler works whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                setRootBackground("#4D000000", Color.WHITE, "", 0);
                // An "error_code" key takes priority, even if a "response" key is also present; it
                // reports code 109 after a network-error toast.
                if (response.has("error_code")) {//网络错误
                    CJPayUtils.showToast(SingleFragmentActivity.this, getResources().getString(R.string.tt_cj_pay_network_error), CashierManager.orderInfo != null ? CashierManager.orderInfo.showConf.showStyle : -1);
                    if (CashierManager.getInstance() != null) {
                        CashierManager.getInstance().setResultCode(109);
                        CashierManager.getInstance().notifyResult();
                    }
                    CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                } else if (response.has("response")) {//数据可用
                    // optJSONObject returns null when "response" is not a JSON object, and that
                    // case reports code 105.
                    final JSONObject data = response.optJSONObject("response");
                    if (data != null) {
                        // Replaces the shared static order info that the color methods read for
                        // the rest of the flow.
                        CashierManager.orderInfo = CashdeskResponseParser.parseCashdeskInfo(data);

                        applyNavigationBarColor();

                        // CD0000 shows the fragment, CD0001 reports 108, and any other code
                        // reports 105; the last two finish every cashier activity.
                        if ("CD0000".equals(CashierManager.orderInfo.code)) {
                            Fragment fragment = getCurrentFragment();
                            if (fragment != null) {
                                // Unlike initPage, only code 110 is reported here, with no 111
                                // after it.
                                if (CashierManager.getInstance() != null && !CashierManager.getInstance().isCloseOnFinish()) {
                                    CashierManager.getInstance().setResultCode(110);
                                    CashierManager.getInstance().notifyResult();
                                }
                                if (context != null) {
                                    addFragment(fragment, false);
                                }
                            } else {
                                if (CashierManager.getInstance() != null) {
                                    CashierManager.getInstance().setResultCode(105);
                                    CashierManager.getInstance().notifyResult();
                                }
                                CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                            }
                        } else if ("CD0001".equals(CashierManager.orderInfo.code)) {
                            if (CashierManager.getInstance() != null) {
                                CashierManager.getInstance().setResultCode(108);
                                CashierManager.getInstance().notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                        } else {//数据错误
                            if (CashierManager.getInstance() != null) {
                                CashierManager.getInstance().setResultCode(105);
                                CashierManager.getInstance().notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                        }
                    } else {//数据错误
                        if (CashierManager.getInstance() != null) {
                            CashierManager.getInstance().setResultCode(105);
                            CashierManager.getInstance().notifyResult();
                        }
                        CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                    }
                } else {//数据错误
                    if (CashierManager.getInstance() != null) {
                        CashierManager.getInstance().setResultCode(105);
                        CashierManager.getInstance().notifyResult();
                    }
                    CashierUtils.finishAllCashierActivities(SingleFragmentActivity.this);
                }
            }
        });
    }

    /**
     * 将fragment添加到布局上
     *
     * @param fragment 要展示的fragment
     * @param animated 是否使用过渡动画
     */
    @SuppressLint("ResourceType")
    public void addFragment(Fragment fragment, boolean animated) {
        // Adds into the layout's single fragment container. Nothing goes on the back stack, and
        // onFragmentShown follows the commit.
        if (fragment != null && context != null) {
            transaction = getFragmentManager().beginTransaction();
            if (animated) {
                CashierUtils.applyFragmentAddAnimation(transaction);
            }
            transaction.add(R.id.tt_cj_pay_single_fragment_container, fragment);
            transaction.commitAllowingStateLoss();
            onFragmentShown(fragment);
        }
    }

    /**
     * 根据样式类型设置底部导航栏颜色
     */
    private void applyNavigationBarColor() {
        // Needs API 21 and a parsed showConf; otherwise the navigation bar keeps its default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CashierManager.orderInfo != null &&
                CashierManager.orderInfo.showConf != null) {
            Window window = getWindow();
            switch (CashierManager.orderInfo.showConf.showStyle) {
                case 0:
                case 1:
                    break;
                case 2://设置底部导航栏为透明状态
                    // A color of 0 is fully transparent. Styles 0 and 1, and any value other than
                    // 2, leave the bar unchanged.
                    window.setNavigationBarColor(0);
                    break;
            }
        }
    }

    /**
     * 用于处理接收到finish广播后动作
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again, so only the finish-all action that onCreate registered for
            // triggers onFinishAllFragments.
            if ("com.android.ttcjpaysdk.ttcjpaybase.finish.all.single.fragment..activity.action".equals(action)) {
                onFinishAllFragments();
            }
        }
    }

}
