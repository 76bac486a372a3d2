/*
 * Shows the outcome of a cashier payment, either as a full result page or, in dialog mode, as an
 * overlay that closes itself or offers a retry dialog. onResume starts PollingManager, whose
 * replies reach the static ResultHandler. It stores each response in the static orderData and
 * passes it to handleQueryResult, which maps the trade status to showSuccess, showFailed,
 * showTimeout, showNetworkTimeout or a processing path. Those paths record a result code on
 * CashierManager, stop polling once a final state is shown, and send analytics events.
 * isDialogMode drives getLayoutId, initViews and every show* method, so the views a path touches
 * exist only when those decisions agree.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.parser.DialogInfo;
import com.android.ttcjpaysdk.parser.FollowRequest;
import com.android.ttcjpaysdk.parser.MiddleBannerConfig;
import com.android.ttcjpaysdk.parser.PayResponse;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayview.CJPayDialog;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayAdBannerCarouselView;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.android.ttcjpaysdk.util.OrientationManager;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.android.ttcjpaysdk.util.ImageCache;
import com.android.ttcjpaysdk.util.PollingManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Page-mode view fields stay null when isDialogMode() held during initViews, and the showStyle 1
 * fields stay null for other page styles. The show* methods touch them only inside matching
 * branches, so any new use of one of these fields needs the same guard.
 */
public class CashierResultFragment extends BaseFragment {

    /**
     * Static, so the last query response outlives this fragment and is shared by every instance
     * until the next one starts polling.
     * ResultHandler stores into it from its static context, and the show* methods read this field
     * rather than a parameter. Those methods dereference it without a null check, so they may run
     * only after a non-null response has been stored.
     */
    private static PayResponse orderData;

    /**
     * Found in every layout and hidden at first. setLoading or handleQueryResult reveals it, and
     * delayed closes are posted on it, so it must be set before any of those run.
     */
    private LinearLayout rootLayout;
    /**
     * Set only in dialog mode, so page-mode paths see null here, which is why every use is
     * null-checked.
     */
    private LinearLayout dialogRootLayout;

    /**
     * Set only in page mode and hidden by initViews; the status paths make it visible once a final
     * state is on screen.
     */
    private ImageView backView;
    private TextView middleTitle;
    private LinearLayout statusLayout;

    private LinearLayout loadingOuterLayout;
    private LinearLayout loadingLayout;
    private FrameLayout gifLoadingLayout;
    /**
     * Built once by initCommonDialog in dialog mode and reset to null when either retry button is
     * pressed or the view is destroyed. Nothing rebuilds it, so after that showRetryDialog returns
     * without showing anything.
     */
    private CJPayDialog commonDialog;
    private TextView dialogTitle;
    private TextView dialogSubTitle;
    private TextView dialogConfirmButton;
    private TextView dialogCancelButton;
    private FrameLayout statusIconLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView statusButton;
    private TextView statusButtonShadow;
    /**
     * Created in initViews in both modes with resultHandler as its reply target. Its query limit
     * and query count decide whether a processing reply triggers another poll or a final screen.
     */
    private PollingManager pollingManager;
    /**
     * The most recent follow request, kept so onDestroyView can cancel it; each toggle replaces
     * it.
     */
    private NetworkCall followCall;

    /**
     * True while polling runs or a follow request is outstanding, and false once a final screen, a
     * retry dialog choice or a follow reply is handled. Hosts read it through isInProgress.
     * volatile makes a write on one thread visible to reads on another.
     */
    private volatile boolean inProgress;
    /**
     * Whether the shown user is currently followed. It flips only after a successful follow reply,
     * and it selects both the next request action and the button style.
     */
    private volatile boolean followed;
    private boolean queryStarted = false;
    /**
     * Created in initViews and handed to PollingManager. onDestroyView and each final state clear
     * its queue, so no stale reply reaches handleQueryResult afterwards.
     */
    private ResultHandler resultHandler;

    /**
     * The fields from here down to bottomBannerView exist only in the showStyle 1 full-screen
     * layout and are looked up only then.
     */
    private RelativeLayout totalValueLayout;
    private TextView totalValueText;
    private RelativeLayout originalValueLayout;
    private TextView originalValueText;
    private LinearLayout couponLayout;
    private LinearLayout couponContentLayout;
    private FrameLayout recommendLayout;
    private ImageView recommendIcon;
    private TextView recommendTitle;
    private TextView recommendSubTitle;
    private TextView recommendButton;
    private TextView bottomBannerTip;
    private TTCJPayAdBannerCarouselView bottomBannerView;

    /**
     * Restyles the follow button from followed. Unfollowed uses white text on a filled button
     * whose color comes from the theme's buttonColor, or else a default. Followed uses grey text
     * on white with a light grey 1 dp stroke. The background is cast to GradientDrawable, so the
     * button's layout background must be a shape drawable. Returns without change when the follow
     * card was never looked up.
     */
    private void updateFollowButton() {
        if (recommendButton == null || getActivity() == null) {
            return;
        }
        GradientDrawable background = (GradientDrawable) recommendButton.getBackground();
        if (!this.followed) {
            recommendButton.setText(getActivity().getResources().getString(R.string.tt_cj_pay_follow));
            recommendButton.setTextColor(Color.parseColor("#ffffff"));
            String color = "#f85959";
            // The default fill depends on showConf.showStyle, not on resultPageShowConf, so it
            // follows the cashier style rather than the result page style.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 3) {
                color = "#fe2c55";
            }
            // An unparsable buttonColor makes Color.parseColor throw IllegalArgumentException, and
            // a missing showConf or theme throws NullPointerException. The catch applies the
            // default color in either case.
            try {
                if (CashierManager.orderInfo == null || TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.buttonColor)) {
                    background.setColor(Color.parseColor(color));
                    background.setStroke(CJPayUtils.dipToPx(getActivity(), 1), Color.parseColor(color));
                } else {
                    background.setColor(Color.parseColor(CashierManager.orderInfo.showConf.theme.buttonColor));
                    background.setStroke(CJPayUtils.dipToPx(getActivity(), 1), Color.parseColor(CashierManager.orderInfo.showConf.theme.buttonColor));
                }
            } catch (Exception e) {
                background.setColor(Color.parseColor(color));
                background.setStroke(CJPayUtils.dipToPx(getActivity(), 1), Color.parseColor(color));
            }
        } else {
            recommendButton.setText(getActivity().getResources().getString(R.string.tt_cj_pay_followed));
            recommendButton.setTextColor(Color.parseColor("#999999"));
            background.setColor(Color.parseColor("#ffffff"));
            background.setStroke(CJPayUtils.dipToPx(getActivity(), 1), Color.parseColor("#e8e8e8"));
        }
    }

    /**
     * Each report method starts from CashierUtils.getCashierParams, adds its own keys and hands
     * one named event to the host listener. Nothing is sent when there is no CashierManager
     * instance or listener, though the params are still built.
     */
    private void reportBannerImp() {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_banner_imp", params);
        }
    }

    /**
     * Sent when the linked bottom tip is clicked, after the H5 page has been started.
     */
    private void reportWordsClick() {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_words_click", params);
        }
    }

    /**
     * Sent right after the retry dialog is shown.
     */
    private void reportUnknownPopupImp() {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_query_unknow_popup_imp", params);
        }
    }

    /**
     * Dialog mode applies when the result page style is 2 or 3, or when the success close delay
     * for the pay type is 0. The "wx" and "alipay" pay types read thirdRemainTime, and others read
     * remainTime. For example, "wx" with style 0 and thirdRemainTime 0 gives true, while another
     * type with style 0 and remainTime 3 gives false. The activity must be a
     * TTCJPayCheckoutCounterActivity, and resultPageShowConf must be non-null.
     */
    private boolean isDialogMode() {
        if (getActivity() == null || CashierManager.orderInfo == null) {
            return false;
        }
        String payMode = ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType();
        if ("wx".equals(payMode) || "alipay".equals(payMode)) {
            if (CashierManager.orderInfo.resultPageShowConf.showStyle == 2 || CashierManager.orderInfo.resultPageShowConf.showStyle == 3 || CashierManager.orderInfo.resultPageShowConf.thirdRemainTime == 0) {
                return true;
            }
        } else if (CashierManager.orderInfo.resultPageShowConf.showStyle == 2 || CashierManager.orderInfo.resultPageShowConf.showStyle == 3 || CashierManager.orderInfo.resultPageShowConf.remainTime == 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the paid amount and, when the trade amount is larger, the trade amount prefixed with ¥
     * as the original value. For example, payAmount 990 with tradeAmount 1000 shows both rows,
     * equal amounts hide the original row, and a payAmount of 0 or below hides both.
     * orderData.tradeInfo must be non-null.
     */
    private void updateTotalValue() {
        if (orderData == null || totalValueText == null || totalValueLayout == null
                || originalValueText == null || originalValueLayout == null) {
            return;
        }
        // Both amounts go through CJPayUtils.formatAmount, so they share one unit and format.
        if (orderData.tradeInfo.payAmount > 0) {
            totalValueText.setText(CJPayUtils.formatAmount(orderData.tradeInfo.payAmount));
            totalValueLayout.setVisibility(View.VISIBLE);
            if (orderData.tradeInfo.tradeAmount > orderData.tradeInfo.payAmount) {
                originalValueText.setText("¥" + CJPayUtils.formatAmount(orderData.tradeInfo.tradeAmount));
                originalValueLayout.setVisibility(View.VISIBLE);
            } else {
                originalValueLayout.setVisibility(View.GONE);
            }
        } else {
            totalValueLayout.setVisibility(View.GONE);
            originalValueLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {
    }

    private void onConfigurationUpdated(Configuration newConfig) {
    }

    /**
     * This runs only for getOrientationMode() 1, -1 or 3, the values for which updateDialogWindow
     * places the dialog by orientation. The new configuration is passed so orientation is read
     * from it rather than from screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(CashierManager.getInstance() != null && (CashierManager.getInstance().getOrientationMode() == 1 ||
                CashierManager.getInstance().getOrientationMode() == -1 || CashierManager.getInstance().getOrientationMode() == 3)) {
            onConfigurationUpdated(newConfig);
            updateDialogWindow(newConfig);
        }
    }

    /**
     * Order matters here. Queued poll results are dropped and polling is stopped before the views
     * go, so handleQueryResult never touches a dead layout. The dialog is dismissed so its window
     * is not left attached to a finishing activity. The follow call is cancelled only when the
     * client exists, a context is present and the network is available.
     */
    @Override
    public void onDestroyView() {
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (pollingManager != null) {
            pollingManager.stopQuery();
        }
        setInProgress(false);
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
        if (NetworkClient.getInstance() != null && context != null && CJPayUtils.isNetworkAvailable(context)
                && followCall != null) {
            NetworkClient.getInstance().cancel(followCall);
        }
        super.onDestroyView();
    }

    /**
     * Hides the root until setLoading or a query result shows it. Dialog mode looks up only the
     * dialog root and builds the retry dialog, while page mode looks up the title bar, status and
     * loading views. Both modes create the handler and polling manager, which onResume needs in
     * order to start polling.
     */
    @Override
    protected void initViews(View view) {

        rootLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_payment_complete_root_view);
        rootLayout.setVisibility(View.GONE);

        // This check must agree with getLayoutId, because the ids looked up in each branch exist
        // only in the layout that getLayoutId picked for the same decision.
        if (isDialogMode()) {
            resultHandler = new ResultHandler(this);
            pollingManager = new PollingManager(context, resultHandler, 1000);
            dialogRootLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_view_payment_complete_dialog_root_view);
            initCommonDialog();
        } else {
            backView = (ImageView) view.findViewById(R.id.tt_cj_pay_back_view);
            // The back view starts hidden. The status paths make it visible once a final state is
            // shown, and style 1 success hides it again.
            backView.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_close);
            backView.setVisibility(View.GONE);

            middleTitle = (TextView) view.findViewById(R.id.tt_cj_pay_middle_title);
            // The middle title shows getPayingTitle() when it is non-empty, and otherwise the payment
            // string.
            if (CashierManager.getInstance() != null && !TextUtils.isEmpty(CashierManager.getInstance().getPayingTitle())) {
                middleTitle.setText(CashierManager.getInstance().getPayingTitle());
            } else {
                middleTitle.setText(getActivity().getResources().getString(R.string.tt_cj_pay_payment));
            }

            statusLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_status_layout);
            statusIconLayout = (FrameLayout) view.findViewById(R.id.tt_cj_pay_status_icon_layout);
            statusIcon = (ImageView) view.findViewById(R.id.tt_cj_pay_status_icon);
            statusText = (TextView) view.findViewById(R.id.tt_cj_pay_status_view);
            statusButton = (TextView) view.findViewById(R.id.tt_cj_pay_status_button);
            statusButtonShadow = (TextView) view.findViewById(R.id.tt_cj_pay_status_button_shadow);
            // Styles the status button as enabled. In showStyle 1 this gives dark text; for other
            // styles CJPayUtils.setTextViewState decides the look.
            setConfirmButtonEnabled(true);

            loadingOuterLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_loading_outer_layout);
            loadingLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_loading_layout);
            gifLoadingLayout = (FrameLayout) view.findViewById(R.id.tt_cj_pay_gif_loading_layout);
            TextView loadingTip = (TextView) view.findViewById(R.id.tt_cj_pay_loading_tip);
            // A positive getLoadingAnimationRes() is passed as the image resource of a 58 dp square view
            // added to gifLoadingLayout, and that view replaces the plain loading layout.
            if (CashierManager.getInstance() != null && CashierManager.getInstance().getLoadingAnimationRes() > 0) {
                loadingLayout.setVisibility(View.GONE);
                GifImageView gifView = new GifImageView(getActivity());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CJPayUtils.dipToPx(getActivity(), 58),
                        CJPayUtils.dipToPx(getActivity(), 58));
                gifView.setImageResource(CashierManager.getInstance().getLoadingAnimationRes());
                gifView.setLayoutParams(lp);
                gifLoadingLayout.addView(gifView);
                gifLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                gifLoadingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
            // Replies go through the handler, which holds this fragment only weakly.
            resultHandler = new ResultHandler(this);
            pollingManager = new PollingManager(context, resultHandler, 1000);

            // Only showStyle 1 layouts contain these ids. Other styles leave the fields null, and
            // every later use sits behind the same showStyle 1 check.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null &&
                    CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                totalValueLayout = (RelativeLayout) view.findViewById(R.id.tt_cj_pay_total_value_layout);
                TextView totalValueUnit = (TextView) view.findViewById(R.id.tt_cj_pay_total_unit);
                totalValueText = (TextView) view.findViewById(R.id.tt_cj_pay_total_value);
                originalValueLayout = (RelativeLayout) view.findViewById(R.id.tt_cj_pay_total_original_value_layout);
                originalValueText = (TextView) view.findViewById(R.id.tt_cj_pay_total_original_value);
                couponLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_coupon_and_payment_layout);
                couponContentLayout = (LinearLayout) view.findViewById(R.id.tt_cj_pay_coupon_and_payment_content_layout);
                recommendLayout = (FrameLayout) view.findViewById(R.id.tt_cj_pay_recommend_focus_layout);
                recommendIcon = (ImageView) view.findViewById(R.id.tt_cj_pay_recommend_focus_icon);
                recommendTitle = (TextView) view.findViewById(R.id.tt_cj_pay_recommend_focus_title);
                recommendSubTitle = (TextView) view.findViewById(R.id.tt_cj_pay_recommend_focus_sub_title);
                recommendButton = (TextView) view.findViewById(R.id.tt_cj_pay_recommend_focus_btn);
                bottomBannerTip = (TextView) view.findViewById(R.id.tt_cj_pay_bottom_banner_tip);
                bottomBannerView = (TTCJPayAdBannerCarouselView) view.findViewById(R.id.tt_cj_pay_bottom_banner_view);
            }
        }

    }

    /**
     * Static, so a queued message does not hold the fragment. Once the fragment is gone the
     * WeakReference returns null and the message is dropped. It assigns the outer class's static
     * orderData, so the latest reply is visible to every show* method.
     */
    private static class ResultHandler extends Handler {

        WeakReference<BaseFragment> fragmentRef;

        public ResultHandler(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The instanceof check guards the cast, since the reference is typed as BaseFragment.
            BaseFragment baseFragment = fragmentRef.get();
            if (baseFragment == null || !(baseFragment instanceof CashierResultFragment)) {
                return;
            }
            CashierResultFragment fragment = (CashierResultFragment) baseFragment;
            // 17 delivers the query response in obj, 0 means no response was obtained
            switch (msg.what) {
                case 17:
                    if (msg.obj != null) {
                        orderData = (PayResponse) msg.obj;
                        if (orderData != null) {
                            // A CD0001 reply ends the whole cashier: polling stops, result code
                            // 108 is sent to the listener and every cashier activity is finished,
                            // all without handleQueryResult. Any other code goes to
                            // handleQueryResult, which treats codes other than CD0000 as still
                            // processing.
                            if ("CD0001".equals(orderData.code)) {
                                if (fragment.resultHandler != null) {
                                    fragment.resultHandler.removeCallbacksAndMessages(null);
                                }
                                if (fragment.pollingManager != null) {
                                    fragment.pollingManager.stopQuery();
                                }
                                // The flag is cleared before the activities finish, so a host
                                // reading isInProgress during teardown sees false.
                                fragment.setInProgress(false);
                                if (CashierManager.getInstance() != null) {
                                    CashierManager.getInstance().setResultCode(108);
                                    CashierManager.getInstance().notifyResult();
                                }
                                CashierUtils.finishAllCashierActivities(fragment.getActivity());
                            } else {
                                fragment.handleQueryResult(orderData);
                            }
                        } else {
                            fragment.handleQueryResult(null);
                        }
                    } else {
                        // A null obj is handled like message 0 and leads to the network timeout
                        // path.
                        fragment.handleQueryResult(null);
                    }
                    break;
                case 0:
                    fragment.handleQueryResult(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the two-button retry dialog once, at 270 by 107 dp. It is cancelable, but not by an
     * outside touch, and the subtitle and single-button row are hidden. setBottomWindow reuses the
     * 107 dp height to place the window. Placement is applied through updateDialogWindow before
     * any show, and showRetryDialog fills the texts and listeners later.
     */
    private void initCommonDialog() {
        if (getActivity() == null) {
            return;
        }
        if (commonDialog == null) {
            View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.tt_cj_pay_view_common_dialog_layout,
                    null);
            CJPayDialog.CommonDialogBuilder builder = new CJPayDialog.CommonDialogBuilder(getActivity());
            builder.setContentView(dialogLayout);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(false);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            commonDialog = builder.build();
            // The size is set on the inflated layout after build, using the layout params the
            // dialog gave the content view.
            ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
            lp.width = CJPayUtils.dipToPx(getActivity(), 270);
            lp.height = CJPayUtils.dipToPx(getActivity(), 107);
            dialogLayout.setLayoutParams(lp);

            updateDialogWindow(null);

            dialogTitle = (TextView) dialogLayout.findViewById(R.id.tt_cj_pay_common_dialog_title_view);
            dialogSubTitle = (TextView) dialogLayout.findViewById(R.id.tt_cj_pay_common_dialog_sub_title_view);
            dialogConfirmButton = (TextView) dialogLayout.findViewById(R.id.tt_cj_pay_common_dialog_confirm_btn_view);
            dialogCancelButton = (TextView) dialogLayout.findViewById(R.id.tt_cj_pay_common_dialog_cancel_btn_view);
            dialogSubTitle.setVisibility(View.GONE);
            dialogLayout.findViewById(R.id.tt_cj_pay_common_dialog_single_btn_view).setVisibility(View.GONE);

            // Back-key events with repeat count 0 are consumed, so the dialog is left only through
            // its buttons. Other keys fall through to default handling.
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //屏蔽按键功能
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * In showStyle 1 the flag enables or disables the button and switches its text between dark
     * and grey. Other styles hand all styling to CJPayUtils.setTextViewState. Returns early in
     * dialog mode, where statusButton is never set.
     */
    private void setConfirmButtonEnabled(boolean enabled) {
        if (statusButton == null) {
            return;
        }
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null &&
                CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
            statusButton.setEnabled(enabled);
            if (enabled) {
                statusButton.setTextColor(Color.parseColor("#333333"));
            } else {
                statusButton.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            CJPayUtils
                    .setTextViewState(statusButton, enabled, true, 22);
        }
    }

    /**
     * Both branches show the page; only the animation differs. A cashier result code of 0 with pay
     * type "wx" or "alipay", for example code 0 with "alipay", plays the posted animation. Any
     * other combination shows the root at once. The pay type is read through a cast, so the
     * activity must be a TTCJPayCheckoutCounterActivity.
     */
    @Override
    protected void initPresenter() {
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getCashierResult() != null &&
                ((CashierManager.getInstance().getCashierResult().getCode() == 0 &&
                        "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())) ||
                        (CashierManager.getInstance().getCashierResult().getCode() == 0 &&
                                "alipay".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())))) {
            setLoading(true, true);
        } else {
            setLoading(false, true);
        }
    }

    /**
     * isLink is "1" when the tip carries a successUrl and "0" otherwise.
     */
    private void reportWordsImp(String isLink) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("is_link", isLink);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_words_imp", params);
        }
    }

    /**
     * Chooses the layout by the same rules as isDialogMode and initViews. Dialog mode, or style 2
     * or 3, gives the dialog layout, style 1 gives the full-screen page, and style 0, an unknown
     * style or a missing orderInfo gives the standard page. For example, style 1 with pay type
     * "wx" and thirdRemainTime 5 gives the full-screen layout. resultPageShowConf is read without
     * a null check.
     */
    @Override
    protected int getLayoutId() {
        if (isDialogMode()) {
            return R.layout.tt_cj_pay_fragment_payment_dialog_complete_layout;
        }
        if (CashierManager.orderInfo != null) {
            switch (CashierManager.orderInfo.resultPageShowConf.showStyle) {
                case 0:
                    return R.layout.tt_cj_pay_fragment_payment_complete_layout;
                case 1:
                    return R.layout.tt_cj_pay_fragment_payment_full_screen_complete_layout;
                case 2:
                case 3:
                    return R.layout.tt_cj_pay_fragment_payment_dialog_complete_layout;
                default:
                    return R.layout.tt_cj_pay_fragment_payment_complete_layout;
            }
        }
        return R.layout.tt_cj_pay_fragment_payment_complete_layout;
    }

    /**
     * backView is null in dialog mode, so no listener is attached there. A click reports the icon
     * under a fixed label and goes through the activity's back handling.
     */
    @Override
    protected void initListeners(View v) {
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        reportIconClick("返回");
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Lets the hosting activity see whether polling or a follow request is still running.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * When the fragment is shown again, the root becomes visible at once without animation; hiding
     * does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hid) {
        super.onHiddenChanged(hid);
        if (hid) {
            return;
        }
        setLoading(false, true);
    }

    /**
     * reportTradeResult reads the static orderData rather than the parameter, so the result code
     * follows the last stored reply. A null reply gives the network timeout path, a code other
     * than CD0000 gives the processing path, and a CD0000 reply is dispatched on tradeStatus. Any
     * exception is printed and swallowed, which leaves the screen as it was.
     */
    private void handleQueryResult(PayResponse orderData) {
        try {
            int orderStatus;
            reportTradeResult(false);
            rootLayout.setVisibility(View.VISIBLE);
            // In dialog mode the overlay is made visible too, so the paths below can hide it again
            // when they close.
            if (isDialogMode() && dialogRootLayout != null) {
                dialogRootLayout.setVisibility(View.VISIBLE);
            }

            if (orderData == null) {
                showNetworkTimeout();
                return;
            } else if (!"CD0000".equals(orderData.code)) {
                showProcessing();
                return;
            } else {
                // For example, "SUCCESS" gives 1 and showSuccess, and "TIMEOUT" gives 3 and
                // showTimeout. An unknown status leaves -1 and falls to showProcessingStatus, just
                // as "PROCESSING" does.
                orderStatus = -1;
                if (orderData.tradeInfo != null && !TextUtils.isEmpty(orderData.tradeInfo.tradeStatus)) {
                    switch (orderData.tradeInfo.tradeStatus) {
                        case "PROCESSING":
                            orderStatus = 0;
                            break;
                        case "SUCCESS":
                            orderStatus = 1;
                            break;
                        case "FAIL":
                            orderStatus = 2;
                            break;
                        case "TIMEOUT":
                            orderStatus = 3;
                            break;
                        default:
                            break;
                    }
                } else {
                    showProcessingStatus();
                    return;
                }
                switch (orderStatus) {
                    case 1:
                        showSuccess();
                        break;
                    case 3:
                        showTimeout();
                        break;
                    case 2:
                        showFailed();
                        break;
                    default:
                        showProcessingStatus();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In dialog mode no page is drawn. The overlay is hidden and polling stops; then the "wx" MWEB
     * channel gets the retry dialog with result 101, and any other pay type closes with result
     * 101. In page mode an orange status with the network timeout tip and a close button is shown,
     * and polling stops. The status log reports result "0" in both modes, but the page impression
     * only in page mode.
     */
    private void showNetworkTimeout() {
        if (isDialogMode()) {
            if (dialogRootLayout != null) {
                dialogRootLayout.setVisibility(View.GONE);
            }
            if (resultHandler != null) {
                resultHandler.removeCallbacksAndMessages(null);
            }
            if (pollingManager != null) {
                pollingManager.stopQuery();
            }
            // The retry dialog is used only for the MWEB channel of the "wx" pay type; every other
            // case closes at once.
            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity &&
                    "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) &&
                    CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null &&
                    CashierManager.orderInfo.payTypeInfo.wxPay != null &&
                    CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo != null &&
                    "MWEB".equals(CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType)) {
                showRetryDialog(101, null, null, null);
            } else {
                setInProgress(false);
                if (CashierManager.getInstance() != null) {
                    CashierManager.getInstance().setResultCode(101);
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        } else {
            // The status views are filled directly instead of through showStatus. showStatus reads
            // orderData.buttonInfo, and this path runs when no reply was obtained.
            loadingOuterLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                statusIcon.setImageResource(R.drawable.tt_cj_pay_icon_pay_processing_and_timeout);
            } else {
                statusIcon.setImageResource(R.drawable.tt_cj_pay_icon_pay_processing_and_timeout);
            }
            statusIconLayout.setBackgroundColor(Color.parseColor("#ffa510"));
            statusText.setText(context.getResources().getString(R.string.tt_cj_pay_result_network_timeout_tip));
            statusButton.setText(context.getResources().getString(R.string.tt_cj_pay_i_know));
            statusButton.setVisibility(View.VISIBLE);
            statusButtonShadow.setVisibility(View.VISIBLE);
            // The close button always goes back, whatever buttonInfo the last reply held.
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportIconClick(statusButton.getText().toString());
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });

            if (resultHandler != null) {
                resultHandler.removeCallbacksAndMessages(null);
            }
            if (pollingManager != null) {
                pollingManager.stopQuery();
            }
            setInProgress(false);
            backView.setVisibility(View.VISIBLE);

            // In showStyle 1 the button and every extra section are hidden, leaving only the icon
            // and the tip.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                statusButton.setVisibility(View.GONE);
                statusButtonShadow.setVisibility(View.GONE);

                totalValueLayout.setVisibility(View.GONE);
                originalValueLayout.setVisibility(View.GONE);

                couponLayout.setVisibility(View.GONE);

                recommendLayout.setVisibility(View.GONE);

                bottomBannerTip.setVisibility(View.GONE);
                bottomBannerView.setVisibility(View.GONE);
            }
        }
        showStatusLog(context.getResources().getString(R.string.tt_cj_pay_result_network_timeout_tip), "0");
        if (!isDialogMode()) {
            reportResultImp(context.getResources().getString(R.string.tt_cj_pay_result_network_timeout_tip));
        }
    }

    /**
     * Handles replies whose code is not CD0000. Until the polling manager reports its limit, it
     * only asks for the next query and the loading view stays. At the limit, dialog mode closes
     * with 101, and page mode shows the processing status with the button enabled. In style 1 the
     * button and all extra sections are then hidden.
     */
    private void showProcessing() {
        if (pollingManager != null && pollingManager.isQueryLimitReached()) {
            if (isDialogMode()) {
                finishWithResult(101, context.getResources().getString(R.string.tt_cj_pay_processing));
            } else {
                // With resetBackToHome false and enabled true, the button is shown when buttonInfo
                // is present, and a click without action 1 or 2 goes back.
                showStatus(R.drawable.tt_cj_pay_icon_pay_processing_and_timeout, Color.parseColor("#ffa510"),
                        context.getResources().getString(R.string.tt_cj_pay_result_processing_status_tip), false, true);
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                    statusButton.setVisibility(View.GONE);
                    statusButtonShadow.setVisibility(View.GONE);

                    totalValueLayout.setVisibility(View.GONE);
                    originalValueLayout.setVisibility(View.GONE);

                    couponLayout.setVisibility(View.GONE);

                    recommendLayout.setVisibility(View.GONE);

                    bottomBannerTip.setVisibility(View.GONE);
                    bottomBannerView.setVisibility(View.GONE);
                }
                showStatusLog(context.getResources().getString(R.string.tt_cj_pay_processing), "0");
                if (!isDialogMode()) {
                    reportResultImp(context.getResources().getString(R.string.tt_cj_pay_processing));
                }
            }
        } else if (pollingManager != null) {
            // Each queryNext leads to another ResultHandler message, so this method runs once per
            // reply until the limit or a final status.
            pollingManager.queryNext();
        }
    }

    /**
     * Handles CD0000 replies whose status is processing, missing or unknown, with the same polling
     * rule as showProcessing. Unlike showProcessing, at the limit the style 1 page fills the
     * amounts, coupons, tip, banners and follow card from orderData. The same fill sequence
     * appears in showSuccess, showFailed and showTimeout, so a change to one needs the same change
     * in the others.
     */
    private void showProcessingStatus() {
        if (pollingManager != null && pollingManager.isQueryLimitReached()) {
            if (isDialogMode()) {
                finishWithResult(101, context.getResources().getString(R.string.tt_cj_pay_processing));
            } else {
                showStatus(R.drawable.tt_cj_pay_icon_pay_processing_and_timeout, Color.parseColor("#ffa510"),
                        context.getResources().getString(R.string.tt_cj_pay_result_processing_status_tip), false, true);
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                    statusButton.setVisibility(View.GONE);
                    statusButtonShadow.setVisibility(View.GONE);

                    updateTotalValue();

                    // Pay infos are listed as coupon rows; an empty or null list hides the
                    // section.
                    if (orderData.payInfos != null && orderData.payInfos.size() > 0) {
                        showCouponList(orderData.payInfos);
                        couponLayout.setVisibility(View.VISIBLE);
                    } else {
                        couponLayout.setVisibility(View.GONE);
                    }

                    // The tip shows successDesc for every status. A successUrl turns it blue with
                    // an arrow and makes a click open that URL in TTCJPayH5Activity. Its maximum
                    // width is the screen width minus 30 dp.
                    if (orderData.resultPageShowConf != null && !TextUtils.isEmpty(orderData.resultPageShowConf.successDesc)) {
                        if (getActivity() != null) {
                            bottomBannerTip.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 30));
                        }
                        bottomBannerTip.setText(orderData.resultPageShowConf.successDesc);
                        reportWordsImp(TextUtils.isEmpty(orderData.resultPageShowConf.successUrl) ? "0" : "1");
                        if (TextUtils.isEmpty(orderData.resultPageShowConf.successUrl)) {
                            bottomBannerTip.setCompoundDrawables(null, null, null, null);
                            bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                        } else {
                            bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
                            // drawable stays null without an activity, and then no arrow is set.
                            Drawable drawable = null;
                            if (getActivity() != null) {
                                drawable = getActivity().getResources().getDrawable(R.drawable.tt_cj_pay_icon_bottom_banner_tip_arrow);
                            }
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                bottomBannerTip.setCompoundDrawables(null, null, drawable, null);
                            }
                            bottomBannerTip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() != null) {
                                        Intent intent = TTCJPayH5Activity.createIntent(getActivity(), orderData.resultPageShowConf.successUrl, "", true, "0", "#ffffff");
                                        getActivity().startActivity(intent);
                                        CashierUtils.applyActivityAddAnimation(getActivity());
                                        reportWordsClick();
                                    }
                                }
                            });
                        }
                        bottomBannerTip.setVisibility(View.VISIBLE);
                    } else {
                        bottomBannerTip.setVisibility(View.GONE);
                    }

                    // Entries lacking either a banner or a url are left out of the carousel. The
                    // click listener reads positions as 1-based indexes into discountBanners and
                    // ignores positions outside 1 to its size.
                    if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.discountBanners != null && orderData.resultPageShowConf.discountBanners.size() > 0) {
                        List<String> bannerResourceList = new ArrayList<String>();
                        for (int i = 0; i < orderData.resultPageShowConf.discountBanners.size(); i++) {
                            if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).banner) && !TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).url)) {
                                bannerResourceList.add(orderData.resultPageShowConf.discountBanners.get(i).banner);
                            }
                        }
                        bottomBannerView.setNetImage(bannerResourceList);
                        reportBannerImp();
                        bottomBannerView.setOnItemClickListener(new TTCJPayAdBannerCarouselView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                if (pos >= 1 && pos <= orderData.resultPageShowConf.discountBanners.size() && getActivity() != null) {
                                    if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(pos - 1).url)) {
                                        Intent intent = TTCJPayH5Activity
                                                .createIntent(getActivity(), orderData.resultPageShowConf.discountBanners.get(pos - 1).url,
                                                        "", true, "0", "#ffffff");
                                        getActivity().startActivity(intent);
                                        CashierUtils.applyActivityAddAnimation(getActivity());
                                        reportBannerClick(orderData.resultPageShowConf.discountBanners.get(pos - 1).url);
                                    }
                                }
                            }
                        });
                        bottomBannerView.setVisibility(View.VISIBLE);
                    } else {
                        bottomBannerView.setVisibility(View.GONE);
                    }

                    // Only the first entry of discountUsers is shown, and an empty name,
                    // description or avatar URL leaves the layout's own content for that part. The
                    // avatar goes through loadImage. The button toggles the follow state for that
                    // userId, and an impression is reported once the card is visible.
                    if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.middleBanner != null &&
                            orderData.resultPageShowConf.middleBanner.discountUsers != null
                            && orderData.resultPageShowConf.middleBanner.discountUsers.size() > 0) {
                        final MiddleBannerConfig.MiddleBannerUser user = orderData.resultPageShowConf.middleBanner.discountUsers.get(0);
                        if (!TextUtils.isEmpty(user.avatarUrl)) {
                            loadImage(user.avatarUrl, recommendIcon);
                        }
                        if (!TextUtils.isEmpty(user.name)) {
                            recommendTitle.setText(user.name);
                        }
                        if (!TextUtils.isEmpty(user.desc)) {
                            recommendSubTitle.setText(user.desc);
                        }
                        updateFollowButton();
                        recommendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleFollow(user.userId);
                            }
                        });
                        recommendLayout.setVisibility(View.VISIBLE);
                        reportConcernImp(user.userId);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }
                showStatusLog(context.getResources().getString(R.string.tt_cj_pay_processing), "0");
                if (!isDialogMode()) {
                    reportResultImp(context.getResources().getString(R.string.tt_cj_pay_processing));
                }
            }
        } else if (pollingManager != null) {
            pollingManager.queryNext();
        }
    }

    /**
     * Dialog mode records result 0, closes and stops polling; the close is posted 200 ms later
     * when getQueryCount() is 1 and happens at once otherwise. Page mode shows the success icon or
     * animation, the pageDesc or default text and no button, then stops polling. In style 1 it
     * then shows the completed button and the extra sections, before the close delay below is
     * applied.
     */
    private void showSuccess() {
        if (isDialogMode()) {
            if (CashierManager.getInstance() != null) {
                CashierManager.getInstance().setResultCode(0);
            }
            setInProgress(false);
            if (pollingManager != null && pollingManager.getQueryCount() == 1) {
                // The posted Runnable checks getActivity() again, because the fragment may be
                // detached within the 200 ms.
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                }, 200);
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }

            if (resultHandler != null) {
                resultHandler.removeCallbacksAndMessages(null);
            }
            if (pollingManager != null) {
                pollingManager.stopQuery();
            }
            showStatusLog(context.getResources().getString(R.string.tt_cj_pay_succeed), "1");
            if (!isDialogMode()) {
                reportResultImp(context.getResources().getString(R.string.tt_cj_pay_succeed));
            }
        } else {
            loadingOuterLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            // A positive getSuccessAnimationRes() is passed as the image resource of a 58 dp view added to
            // the icon area, on a white background, in place of the standard success icon. The
            // same value later keeps the page open for 1600 ms.
            if (CashierManager.getInstance() != null && CashierManager.getInstance().getSuccessAnimationRes() > 0) {
                GifImageView gifView = new GifImageView(getActivity());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CJPayUtils.dipToPx(getActivity(), 58),
                        CJPayUtils.dipToPx(getActivity(), 58));
                gifView.setImageResource(CashierManager.getInstance().getSuccessAnimationRes());
                gifView.setLayoutParams(lp);
                statusIconLayout.addView(gifView);
                statusIconLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            } else {
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                    statusIcon.setImageResource(R.drawable.tt_cj_pay_icon_pay_succeed);
                    statusIconLayout.setBackgroundColor(Color.parseColor("#00ba15"));
                } else {
                    statusIcon.setImageResource(R.drawable.tt_cj_pay_icon_pay_succeed);
                    statusIconLayout.setBackgroundColor(Color.parseColor("#00ba15"));
                }
            }
            // orderData is non-null here, since this path is reached only from a CD0000 reply.
            if (orderData.buttonInfo != null && !TextUtils.isEmpty(orderData.buttonInfo.pageDesc)) {
                statusText.setText(orderData.buttonInfo.pageDesc);
            } else {
                statusText.setText(context.getResources().getString(R.string.tt_cj_pay_succeed));
            }
            statusButton.setVisibility(View.GONE);
            statusButtonShadow.setVisibility(View.GONE);

            if (resultHandler != null) {
                resultHandler.removeCallbacksAndMessages(null);
            }
            if (pollingManager != null) {
                pollingManager.stopQuery();
            }
            setInProgress(false);
            // The back view is shown for every page style, and style 1 hides it again just below,
            // leaving the completed button as the way out.
            backView.setVisibility(View.VISIBLE);

            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                backView.setVisibility(View.GONE);

                // The completed button closes through onBackPressed, as the back view does.
                statusButton.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    statusButton.setText(getActivity().getResources().getString(R.string.tt_cj_pay_result_completed_tip));
                }
                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportIconClick(statusButton.getText().toString());
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });

                updateTotalValue();

                if (orderData.payInfos != null && orderData.payInfos.size() > 0) {
                    showCouponList(orderData.payInfos);
                    couponLayout.setVisibility(View.VISIBLE);
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && !TextUtils.isEmpty(orderData.resultPageShowConf.successDesc)) {
                    if (getActivity() != null) {
                        bottomBannerTip.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 30));
                    }
                    bottomBannerTip.setText(orderData.resultPageShowConf.successDesc);
                    reportWordsImp(TextUtils.isEmpty(orderData.resultPageShowConf.successUrl) ? "0" : "1");
                    if (TextUtils.isEmpty(orderData.resultPageShowConf.successUrl)) {
                        bottomBannerTip.setCompoundDrawables(null, null, null, null);
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                    } else {
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
                        Drawable drawable = null;
                        if (getActivity() != null) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.tt_cj_pay_icon_bottom_banner_tip_arrow);
                        }
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            bottomBannerTip.setCompoundDrawables(null, null, drawable, null);
                        }
                        bottomBannerTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    Intent intent = TTCJPayH5Activity.createIntent(getActivity(), orderData.resultPageShowConf.successUrl, "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportWordsClick();
                                }
                            }
                        });
                    }
                    bottomBannerTip.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerTip.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.discountBanners != null && orderData.resultPageShowConf.discountBanners.size() > 0) {
                    List<String> bannerResourceList = new ArrayList<String>();
                    for (int i = 0; i < orderData.resultPageShowConf.discountBanners.size(); i++) {
                        if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).banner) && !TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).url)) {
                            bannerResourceList.add(orderData.resultPageShowConf.discountBanners.get(i).banner);
                        }
                    }
                    bottomBannerView.setNetImage(bannerResourceList);
                    reportBannerImp();
                    bottomBannerView.setOnItemClickListener(new TTCJPayAdBannerCarouselView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            if (pos >= 1 && pos <= orderData.resultPageShowConf.discountBanners.size() && getActivity() != null) {
                                if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(pos - 1).url)) {
                                    Intent intent = TTCJPayH5Activity
                                            .createIntent(getActivity(), orderData.resultPageShowConf.discountBanners.get(pos - 1).url,
                                                    "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportBannerClick(orderData.resultPageShowConf.discountBanners.get(pos - 1).url);
                                }
                            }
                        }
                    });
                    bottomBannerView.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerView.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.middleBanner != null && orderData.resultPageShowConf.middleBanner.discountUsers != null
                        && orderData.resultPageShowConf.middleBanner.discountUsers.size() > 0) {
                    final MiddleBannerConfig.MiddleBannerUser user = orderData.resultPageShowConf.middleBanner.discountUsers.get(0);
                    if (!TextUtils.isEmpty(user.avatarUrl)) {
                        loadImage(user.avatarUrl, recommendIcon);
                    }
                    if (!TextUtils.isEmpty(user.name)) {
                        recommendTitle.setText(user.name);
                    }
                    if (!TextUtils.isEmpty(user.desc)) {
                        recommendSubTitle.setText(user.desc);
                    }
                    updateFollowButton();
                    recommendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleFollow(user.userId);
                        }
                    });
                    recommendLayout.setVisibility(View.VISIBLE);
                    reportConcernImp(user.userId);
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
            showStatusLog(context.getResources().getString(R.string.tt_cj_pay_succeed), "1");
            if (!isDialogMode()) {
                reportResultImp(context.getResources().getString(R.string.tt_cj_pay_succeed));
            }
            // The close delay after success works as follows. A positive getSuccessAnimationRes() gives 1600
            // ms. Otherwise the channel's delay is read in seconds: 3 gives 3000 ms, and 0 closes
            // at once. A negative value, including the -1 kept when orderInfo is null, leaves the
            // page open until the user acts.
            if (CashierManager.getInstance() != null && CashierManager.getInstance().getSuccessAnimationRes() > 0) {
                if (rootLayout != null) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, 1600);
                }
            } else {
                // The delay comes from thirdRemainTime for "wx" and "alipay" and from remainTime
                // otherwise, the same field isDialogMode reads for that pay type.
                int paySuccessCloseInterval = -1;
                if (CashierManager.orderInfo != null) {
                    if (getActivity() != null && ("alipay".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())
                            || "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()))) {
                        paySuccessCloseInterval = CashierManager.orderInfo.resultPageShowConf.thirdRemainTime;
                    } else {
                        paySuccessCloseInterval = CashierManager.orderInfo.resultPageShowConf.remainTime;
                    }
                }
                if (paySuccessCloseInterval > 0) {
                    if (rootLayout != null) {
                        rootLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, paySuccessCloseInterval * 1000);
                    }
                } else if (paySuccessCloseInterval == 0) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Dialog mode closes through finishWithResult with 102. Page mode shows a red failed status
     * with enabled false, so the status button is hidden when buttonInfo is present. Without
     * buttonInfo, showStatusFromResponse returns early and the button keeps its layout state. In
     * style 1 the extra sections are then filled from orderData, as in showProcessingStatus.
     */
    private void showFailed() {
        if (isDialogMode()) {
            finishWithResult(102, context.getResources().getString(R.string.tt_cj_pay_failed));
        } else {
            showStatus(R.drawable.tt_cj_pay_icon_pay_failed, Color.parseColor("#f85959"),
                    context.getResources().getString(R.string.tt_cj_pay_failed), false, false);
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {

                updateTotalValue();

                if (orderData.payInfos != null && orderData.payInfos.size() > 0) {
                    showCouponList(orderData.payInfos);
                    couponLayout.setVisibility(View.VISIBLE);
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && !TextUtils.isEmpty(orderData.resultPageShowConf.successDesc)) {
                    if (getActivity() != null) {
                        bottomBannerTip.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 30));
                    }
                    bottomBannerTip.setText(orderData.resultPageShowConf.successDesc);
                    reportWordsImp(TextUtils.isEmpty(orderData.resultPageShowConf.successUrl) ? "0" : "1");
                    if (TextUtils.isEmpty(orderData.resultPageShowConf.successUrl)) {
                        bottomBannerTip.setCompoundDrawables(null, null, null, null);
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                    } else {
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
                        Drawable drawable = null;
                        if (getActivity() != null) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.tt_cj_pay_icon_bottom_banner_tip_arrow);
                        }
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            bottomBannerTip.setCompoundDrawables(null, null, drawable, null);
                        }
                        bottomBannerTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    Intent intent = TTCJPayH5Activity.createIntent(getActivity(), orderData.resultPageShowConf.successUrl, "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportWordsClick();
                                }
                            }
                        });
                    }
                    bottomBannerTip.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerTip.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.discountBanners != null && orderData.resultPageShowConf.discountBanners.size() > 0) {
                    List<String> bannerResourceList = new ArrayList<String>();
                    for (int i = 0; i < orderData.resultPageShowConf.discountBanners.size(); i++) {
                        if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).banner) && !TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).url)) {
                            bannerResourceList.add(orderData.resultPageShowConf.discountBanners.get(i).banner);
                        }
                    }
                    bottomBannerView.setNetImage(bannerResourceList);
                    reportBannerImp();
                    bottomBannerView.setOnItemClickListener(new TTCJPayAdBannerCarouselView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            if (pos >= 1 && pos <= orderData.resultPageShowConf.discountBanners.size() && getActivity() != null) {
                                if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(pos - 1).url)) {
                                    Intent intent = TTCJPayH5Activity
                                            .createIntent(getActivity(), orderData.resultPageShowConf.discountBanners.get(pos - 1).url,
                                                    "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportBannerClick(orderData.resultPageShowConf.discountBanners.get(pos - 1).url);
                                }
                            }
                        }
                    });
                    bottomBannerView.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerView.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.middleBanner != null
                        && orderData.resultPageShowConf.middleBanner.discountUsers != null
                        && orderData.resultPageShowConf.middleBanner.discountUsers.size() > 0) {
                    final MiddleBannerConfig.MiddleBannerUser user = orderData.resultPageShowConf.middleBanner.discountUsers.get(0);
                    if (!TextUtils.isEmpty(user.avatarUrl)) {
                        loadImage(user.avatarUrl, recommendIcon);
                    }
                    if (!TextUtils.isEmpty(user.name)) {
                        recommendTitle.setText(user.name);
                    }
                    if (!TextUtils.isEmpty(user.desc)) {
                        recommendSubTitle.setText(user.desc);
                    }
                    updateFollowButton();
                    recommendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleFollow(user.userId);
                        }
                    });
                    recommendLayout.setVisibility(View.VISIBLE);
                    reportConcernImp(user.userId);
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
            showStatusLog(context.getResources().getString(R.string.tt_cj_pay_failed), "0");
            if (!isDialogMode()) {
                reportResultImp(context.getResources().getString(R.string.tt_cj_pay_failed));
            }
        }
    }

    /**
     * Dialog mode closes with result 103. Page mode shows the orange timeout status with
     * resetBackToHome true, so a button click without action 1 or 2 returns through
     * resetWithMessage(3, null). In style 1 the button is hidden regardless, and the extra
     * sections are filled.
     */
    private void showTimeout() {
        if (isDialogMode()) {
            finishWithResult(103, context.getResources().getString(R.string.tt_cj_pay_timeout_str));
        } else {
            showStatus(R.drawable.tt_cj_pay_icon_pay_processing_and_timeout, Color.parseColor("#ffa510"),
                    context.getResources().getString(R.string.tt_cj_pay_result_timeout_status_tip), true, true);
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null && CashierManager.orderInfo.resultPageShowConf.showStyle == 1) {
                statusButton.setVisibility(View.GONE);
                statusButtonShadow.setVisibility(View.GONE);

                updateTotalValue();

                if (orderData.payInfos != null && orderData.payInfos.size() > 0) {
                    showCouponList(orderData.payInfos);
                    couponLayout.setVisibility(View.VISIBLE);
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && !TextUtils.isEmpty(orderData.resultPageShowConf.successDesc)) {
                    if (getActivity() != null) {
                        bottomBannerTip.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 30));
                    }
                    bottomBannerTip.setText(orderData.resultPageShowConf.successDesc);
                    reportWordsImp(TextUtils.isEmpty(orderData.resultPageShowConf.successUrl) ? "0" : "1");
                    if (TextUtils.isEmpty(orderData.resultPageShowConf.successUrl)) {
                        bottomBannerTip.setCompoundDrawables(null, null, null, null);
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                    } else {
                        bottomBannerTip.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
                        Drawable drawable = null;
                        if (getActivity() != null) {
                            drawable = getActivity().getResources().getDrawable(R.drawable.tt_cj_pay_icon_bottom_banner_tip_arrow);
                        }
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            bottomBannerTip.setCompoundDrawables(null, null, drawable, null);
                        }
                        bottomBannerTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    Intent intent = TTCJPayH5Activity.createIntent(getActivity(), orderData.resultPageShowConf.successUrl, "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportWordsClick();
                                }
                            }
                        });
                    }
                    bottomBannerTip.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerTip.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.discountBanners != null && orderData.resultPageShowConf.discountBanners.size() > 0) {
                    List<String> bannerResourceList = new ArrayList<String>();
                    for (int i = 0; i < orderData.resultPageShowConf.discountBanners.size(); i++) {
                        if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).banner) && !TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(i).url)) {
                            bannerResourceList.add(orderData.resultPageShowConf.discountBanners.get(i).banner);
                        }
                    }
                    bottomBannerView.setNetImage(bannerResourceList);
                    reportBannerImp();
                    bottomBannerView.setOnItemClickListener(new TTCJPayAdBannerCarouselView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            if (pos >= 1 && pos <= orderData.resultPageShowConf.discountBanners.size() && getActivity() != null) {
                                if (!TextUtils.isEmpty(orderData.resultPageShowConf.discountBanners.get(pos - 1).url)) {
                                    Intent intent = TTCJPayH5Activity
                                            .createIntent(getActivity(), orderData.resultPageShowConf.discountBanners.get(pos - 1).url,
                                                    "", true, "0", "#ffffff");
                                    getActivity().startActivity(intent);
                                    CashierUtils.applyActivityAddAnimation(getActivity());
                                    reportBannerClick(orderData.resultPageShowConf.discountBanners.get(pos - 1).url);
                                }
                            }
                        }
                    });
                    bottomBannerView.setVisibility(View.VISIBLE);
                } else {
                    bottomBannerView.setVisibility(View.GONE);
                }

                if (orderData.resultPageShowConf != null && orderData.resultPageShowConf.middleBanner != null && orderData.resultPageShowConf.middleBanner.discountUsers != null
                        && orderData.resultPageShowConf.middleBanner.discountUsers.size() > 0) {
                    final MiddleBannerConfig.MiddleBannerUser user = orderData.resultPageShowConf.middleBanner.discountUsers.get(0);
                    if (!TextUtils.isEmpty(user.avatarUrl)) {
                        loadImage(user.avatarUrl, recommendIcon);
                    }
                    if (!TextUtils.isEmpty(user.name)) {
                        recommendTitle.setText(user.name);
                    }
                    if (!TextUtils.isEmpty(user.desc)) {
                        recommendSubTitle.setText(user.desc);
                    }
                    updateFollowButton();
                    recommendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleFollow(user.userId);
                        }
                    });
                    recommendLayout.setVisibility(View.VISIBLE);
                    reportConcernImp(user.userId);
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
            showStatusLog(context.getResources().getString(R.string.tt_cj_pay_timeout_str), "0");
            if (!isDialogMode()) {
                reportResultImp(context.getResources().getString(R.string.tt_cj_pay_timeout_str));
            }
        }
    }

    /**
     * queryStarted makes polling start once per fragment instance. onResume runs again when the
     * user comes back from an H5 page or another activity, and that must not start a second query
     * sequence. pollingManager is null until initViews has run. The shared orderData is cleared
     * first, so an earlier payment's response is not read for this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!queryStarted && pollingManager != null) {
            queryStarted = true;
            orderData = null;
            setInProgress(true);
            pollingManager.startQuery();
        }
    }

    /**
     * A plain volatile write, so any later call to isInProgress, on any thread, returns the value
     * written here.
     */
    public void setInProgress(boolean progress) {
        inProgress = progress;
    }

    /**
     * result carries the shown status text, the same string passed to showStatusLog.
     */
    private void reportResultImp(String status) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("result", status);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_imp", params);
        }
    }

    /**
     * iconName is the pressed button's current text, or a fixed label for the back view.
     */
    private void reportIconClick(String iconName) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("icon_name", iconName);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_icon_click", params);
        }
    }

    /**
     * The banner's target URL is sent as banner_name.
     */
    private void reportBannerClick(String bannerName) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("banner_name", bannerName);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_banner_click", params);
        }
    }

    /**
     * mpId is the userId of the shown user.
     */
    private void reportConcernImp(String mpId) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("mp_id", mpId);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_concern_imp", params);
        }
    }

    /**
     * Called before the request is sent, so followed still holds the old state: type "1" means a
     * follow is being requested and "0" an unfollow.
     */
    private void reportConcernClick(String mpId) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("mp_id", mpId);
        params.put("type", followed ? "0" : "1");
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_finish_page_concern_click", params);
        }
    }


    /**
     * Turns the stored reply into result extras and a result code on CashierManager; with
     * notifyListener true it also calls notifyResult, while handleQueryResult passes false.
     * PROCESSING gives 101, SUCCESS 0, FAIL 102 and TIMEOUT 103. An unknown or missing status, or
     * no reply at all, gives 101, so a "FAIL" reply sets 102. Does nothing when the fragment has
     * no activity. CashierManager.getInstance() is used without a null check.
     */
    public void reportTradeResult(boolean notifyListener) {
        if (getActivity() == null) {
            return;
        }
        int resultCode;
        if (orderData != null) {
            // The extras hold the trade info JSON, the last pay info, the first discount, the
            // activity's sPayChannel under "sign" and a fixed sign_type. tradeInfo, payInfos and
            // discounts are dereferenced directly, so a reply lacking any of them throws here, and
            // handleQueryResult catches that before anything is shown.
            Map<String, String> params = new HashMap<>();
            params.put("trade_info", orderData.tradeInfo.toJson());
            params.put("pay_info", orderData.payInfos.size() > 0 ?
                    orderData.payInfos.get(orderData.payInfos.size() - 1).toJson() : "");
            params.put("discount", orderData.discounts.size() > 0 ? orderData.discounts.get(0).toJson() : "");
            params.put("sign", TTCJPayCheckoutCounterActivity.sPayChannel);
            params.put("sign_type", "MD5");
            CashierManager.getInstance().setResultExtras(params);
        }
        if (orderData != null) {
            if (orderData.tradeInfo != null && !TextUtils.isEmpty(orderData.tradeInfo.tradeStatus)) {
                resultCode = -1;
                switch (orderData.tradeInfo.tradeStatus) {
                    case "PROCESSING":
                        resultCode = 101;
                        break;
                    case "SUCCESS":
                        resultCode = 0;
                        break;
                    case "FAIL":
                        resultCode = 102;
                        break;
                    case "TIMEOUT":
                        resultCode = 103;
                        break;
                    default:
                        break;
                }
                // The computed code is set as is; only the -1 left by an unknown status becomes
                // 101.
                switch (resultCode) {
                    case 0:
                        CashierManager.getInstance().setResultCode(0);
                        break;
                    case 102:
                        CashierManager.getInstance().setResultCode(102);
                        break;
                    case 101:
                        CashierManager.getInstance().setResultCode(101);
                        break;
                    case 103:
                        CashierManager.getInstance().setResultCode(103);
                        break;
                    default:
                        CashierManager.getInstance().setResultCode(101);
                        break;
                }
            } else {
                CashierManager.getInstance().setResultCode(101);
            }
        } else {
            CashierManager.getInstance().setResultCode(101);
        }

        if (notifyListener) {
            CashierManager.getInstance().notifyResult();
        }
    }

    /**
     * With needAnim true, the change is posted to rootLayout and runs on a later pass of the main
     * loop. Page types 0, 1 and unknown types animate the change, while types 2 and 3 and dialog
     * mode switch visibility directly. With needAnim false, the switch is immediate, and on
     * enable the activity is first moved with showStep(3).
     */
    @Override
    public void setLoading(final boolean needAnim, final boolean enable) {
        if (getActivity() != null) {
            if (needAnim) {
                // rootLayout is read without a null check, so initViews must have run before any
                // call.
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without orderInfo or its resultPageShowConf, the change is always
                        // animated, as for styles 0 and 1.
                        if (CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf != null) {
                            if (isDialogMode()) {
                                if (enable) {
                                    rootLayout.setVisibility(View.VISIBLE);
                                    if (dialogRootLayout != null) {
                                        dialogRootLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rootLayout.setVisibility(View.GONE);
                                }
                            } else {
                                switch (CashierManager.orderInfo.resultPageShowConf.showStyle) {
                                    case 0:
                                        CJPayUtils.playAnimation(rootLayout, enable, getActivity(),
                                                CashierUtils.createEmptyListener(enable, getActivity()));
                                        break;
                                    case 1:
                                        CJPayUtils.playAnimation(rootLayout, enable, getActivity(),
                                                CashierUtils.createEmptyListener(enable, getActivity()));
                                        break;
                                    case 2:
                                    case 3:
                                        if (enable) {
                                            rootLayout.setVisibility(View.VISIBLE);
                                            if (dialogRootLayout != null) {
                                                dialogRootLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            rootLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:
                                        CJPayUtils.playAnimation(rootLayout, enable, getActivity(),
                                                CashierUtils.createEmptyListener(enable, getActivity()));
                                        break;
                                }
                            }
                        } else {
                            CJPayUtils.playAnimation(rootLayout, enable, getActivity(),
                                    CashierUtils.createEmptyListener(enable, getActivity()));
                        }
                    }
                });
            } else {
                // On enable without animation, the activity's status bar style is set to 3 before
                // the root is shown, together with the dialog root in dialog mode.
                if (enable) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setStatusBarStyle(3);
                    rootLayout.setVisibility(View.VISIBLE);
                    if (dialogRootLayout != null) {
                        dialogRootLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills and shows the retry dialog, where null or empty texts fall back to the default title,
     * retry and return strings. The retry button reports, sets result 104 and calls
     * resetWithMessage(3, null) on the activity; the return button reports, sets the given
     * resultCode and goes back. Both buttons dismiss the dialog and null commonDialog, so it shows
     * at most once per view. initCommonDialog must have built it, which happens only in dialog
     * mode.
     */
    private void showRetryDialog(final int resultCode, String title, String cancelText, String confirmText) {
        if (getActivity() == null || commonDialog == null) {
            return;
        }
        if (dialogTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                dialogTitle.setText(title);
            } else {
                dialogTitle.setText(getResources().getString(R.string.tt_cj_pay_is_return));
            }
            dialogTitle.setVisibility(View.VISIBLE);
        }
        if (dialogCancelButton != null) {
            if (!TextUtils.isEmpty(cancelText)) {
                dialogCancelButton.setText(cancelText);
            } else {
                dialogCancelButton.setText(getResources().getString(R.string.tt_cj_pay_retry));
            }
            dialogCancelButton.setVisibility(View.VISIBLE);
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportUnknownPopupClick("继续支付");
                    // inProgress is cleared before the dialog closes, so the activity sees the
                    // query as finished when it resets.
                    setInProgress(false);
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                        commonDialog = null;
                    }
                    if (CashierManager.getInstance() != null) {
                        CashierManager.getInstance().setResultCode(104);
                    }
                    if (getActivity() != null) {
                        ((TTCJPayCheckoutCounterActivity) getActivity())
                                .resetWithMessage(3, null);
                    }
                }
            });
        }
        if (dialogConfirmButton != null) {
            if (!TextUtils.isEmpty(confirmText)) {
                dialogConfirmButton.setText(confirmText);
            } else {
                dialogConfirmButton.setText(getResources().getString(R.string.tt_cj_pay_return));
            }
            dialogConfirmButton.setVisibility(View.VISIBLE);
            dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportUnknownPopupClick("返回");
                    setInProgress(false);
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                        commonDialog = null;
                    }
                    if (CashierManager.getInstance() != null) {
                        CashierManager.getInstance().setResultCode(resultCode);
                    }
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        // The impression is sent only after show(), so early returns above report nothing.
        commonDialog.show();
        reportUnknownPopupImp();
    }

    /**
     * icon_name carries the fixed label of the retry dialog button that was pressed.
     */
    private void reportUnknownPopupClick(String iconName) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("icon_name", iconName);

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_query_unknow_popup_click", params);
        }
    }

    /**
     * Re-places the dialog only while it is showing in dialog mode. A null configuration makes
     * updateDialogWindow read orientation from screen width versus height.
     */
    public void refreshDialogLayout(int degree) {
        if (isDialogMode() && commonDialog != null && commonDialog.isShowing()) {
            updateDialogWindow(null);
        }
    }

    /**
     * Placement rules. getOrientationMode() 0 centers the dialog. For 1, -1 and 3, it is centered in
     * portrait and at the bottom in landscape. For any other value, getCashierMode() 1 or 9
     * centers it, 0 or 8 puts it at the bottom, and anything else, or no active cashier, centers
     * it.
     */
    private void updateDialogWindow(Configuration configuration) {
        if (commonDialog == null || getActivity() == null) {
            return;
        }
        Window window = commonDialog.getWindow();

        // Navigation bar color 0 is fully transparent; setNavigationBarColor exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setNavigationBarColor(0);
        }

        // realHeight is the screen size supplied to CashierManager when positive, otherwise the
        // shorter side of the screen; a 1080 by 2340 screen gives 1080.
        int realHeight = 0;
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getScreenSize() > 0) {
            realHeight = CashierManager.getInstance().getScreenSize();
        } else {
            if (CJPayUtils.getScreenWidth(getActivity()) <= CJPayUtils.getScreenHeight(getActivity())) {
                realHeight = CJPayUtils.getScreenWidth(getActivity());
            } else {
                realHeight = CJPayUtils.getScreenHeight(getActivity());
            }
        }

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 0) {
            setCenterWindow(window);
        } else if (CashierManager.getInstance() != null && (
                CashierManager.getInstance().getOrientationMode() == 1 || CashierManager.getInstance().getOrientationMode() == -1)) {
            // Without a configuration, portrait is inferred from width not exceeding height, so a
            // square screen counts as portrait.
            if (configuration == null) {
                if (CJPayUtils.getScreenWidth(getActivity()) <= CJPayUtils.getScreenHeight(getActivity())) {
                    setCenterWindow(window);
                } else {
                    setBottomWindow(realHeight, window);
                }
            } else {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setCenterWindow(window);
                } else {
                    setBottomWindow(realHeight, window);
                }
            }
        } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 3) {
            if (configuration == null) {
                if (CJPayUtils.getScreenWidth(getActivity()) <= CJPayUtils.getScreenHeight(getActivity())) {
                    setCenterWindow(window);
                } else {
                    setBottomWindow(realHeight, window);
                }
            } else {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setCenterWindow(window);
                } else {
                    setBottomWindow(realHeight, window);
                }
            }
        } else {
            // The fallback reads OrientationManager.getInstance().getScreenOrientation(): 1 or 9
            // centers the dialog, 0 or 8 puts it at the bottom, and any other value, or no
            // manager, centers it.
            if (OrientationManager.getInstance() != null) {
                if (OrientationManager.getInstance().getScreenOrientation() == 1 ||
                        OrientationManager.getInstance().getScreenOrientation() == 9) {
                    setCenterWindow(window);
                } else if (OrientationManager.getInstance().getScreenOrientation() == 0 ||
                        OrientationManager.getInstance().getScreenOrientation() == 8) {
                    setBottomWindow(realHeight, window);
                } else {
                    setCenterWindow(window);
                }
            } else {
                setCenterWindow(window);
            }
        }
    }

    /**
     * Offsets are zeroed so that a bottom offset from an earlier placement does not carry over to
     * the centered window.
     */
    private void setCenterWindow(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * With bottom gravity, y lifts the window from the bottom edge by half the space left beside a
     * 107 dp dialog, which centers it vertically within realHeight. For example, realHeight 1080
     * px with 107 dp at density 3 (321 px) gives y = (1080 - 321) / 2 = 379, since integer
     * division drops the half.
     */
    private void setBottomWindow(int realHeight, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = (realHeight - CJPayUtils.dipToPx(getActivity(), 107)) / 2;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A cached bitmap is set immediately. Otherwise the view is tagged with the URL before the
     * request is queued, and ImageCallback receives the fragment, the URL and the view.
     * NetworkClient.getInstance() must be non-null here.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        Bitmap bitmap = ImageCache.getBitmap(imageUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setTag(imageUrl);
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();
            NetworkClient.getInstance().getClient().newCall(request).enqueue(new ImageCallback(this, imageUrl, imageView));
        }
    }

    /**
     * Sends a follow or unfollow request for mpId, chosen from the current followed value, with
     * merchant, app and user info from orderInfo plus the device info. The reply goes to
     * handleFollowResponse, and followed changes only there. merchantInfo is dereferenced without
     * a check, so orderInfo must carry it.
     */
    private void toggleFollow(String mpId) {
        if (CashierManager.orderInfo == null || getActivity() == null) {
            return;
        }
        // Reported before the request is built, so the click event carries the state from before
        // the toggle.
        reportConcernClick(mpId);
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject response) {
                handleFollowResponse(call, response);
            }
        };
        FollowRequest request = new FollowRequest();
        request.merchantId = CashierManager.orderInfo.merchantInfo.merchantId;
        request.appId = CashierManager.orderInfo.merchantInfo.appId;
        request.userInfo = CashierManager.orderInfo.userInfo;
        if (followed) {
            request.action = "unfollow";
        } else {
            request.action = "follow";
        }
        request.mpId = mpId;
        if (getActivity() != null) {
            request.deviceInfo = CJPayUtils.getClientInfo(getActivity());
        }
        String followUrl = CashierUtils.getGatewayUrl(false);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(callback);
        builder.setSecure(false);
        // The same service name, tp.cashdesk.user_follow, goes into both the body params and the
        // headers built for followUrl.
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.user_follow",
                request.toJson(), null));
        builder.setUrl(followUrl);
        builder.setHeaders(CashierUtils.buildHeaderParams(followUrl, "tp.cashdesk.user_follow"));
        followCall = builder.build();
        // The call is sent, and inProgress stays true until the response is
        // handled.
        followCall.execute(false);
        setInProgress(true);
    }

    /**
     * An error_code reply shows a network error toast. A response object is read for code and msg,
     * and the UI work for it goes through runOnUiThread. inProgress is cleared at the end for
     * every reply that gets past the activity check, and a reply with neither key only clears the
     * flag. The toast style is the result page style, or -1 without orderInfo.
     */
    private void handleFollowResponse(NetworkCall call, JSONObject response) {
        String code;
        String msg;
        if (getActivity() == null) {
            return;
        }
        if (response.has("error_code")) {
            if (getActivity() != null) {
                CJPayUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.tt_cj_pay_network_error),
                        CashierManager.orderInfo == null ? -1 : CashierManager.orderInfo.resultPageShowConf.showStyle);
            }
        } else if (response.has("response")) {
            JSONObject responseJson = response.optJSONObject("response");
            if (responseJson != null) {
                code = responseJson.optString("code");
                msg = responseJson.optString("msg");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // CD0000 flips followed and restyles the button. CD0001 ends the cashier
                        // with 108, as ResultHandler does. Other codes show msg as a toast when it
                        // is non-empty.
                        if ("CD0000".equals(code)) {
                            followed = !followed;
                            updateFollowButton();
                        } else if ("CD0001".equals(code)) {
                            if (CashierManager.getInstance() != null) {
                                CashierManager.getInstance().setResultCode(108);
                                CashierManager.getInstance().notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(getActivity());
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                CJPayUtils.showToast(context, msg, CashierManager.orderInfo == null ? -1 : CashierManager.orderInfo.resultPageShowConf.showStyle);
                            }
                        }
                    }
                });
            }
        }
        setInProgress(false);
    }

    /**
     * Rebuilds the coupon rows from scratch, so repeated calls do not stack rows. Each row shows
     * name on the left and desc on the right and hides an empty side; two entries give two rows in
     * list order. colorType "1" makes the right text red, and anything else makes it dark.
     * couponContentLayout must exist, which holds only in style 1.
     */
    private void showCouponList(ArrayList<PayResponse.CouponInfo> coupons) {
        if (getActivity() == null) {
            return;
        }
        couponContentLayout.removeAllViews();
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.tt_cj_pay_item_coupon_and_payment_layout, null);
                TextView leftTitle = (TextView) item.findViewById(R.id.tt_cj_pay_left_title);
                TextView rightTitle = (TextView) item.findViewById(R.id.tt_cj_pay_right_title);
                if (!TextUtils.isEmpty(coupons.get(i).name)) {
                    leftTitle.setText(coupons.get(i).name);
                    leftTitle.setVisibility(View.VISIBLE);
                } else {
                    leftTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(coupons.get(i).desc)) {
                    rightTitle.setText(coupons.get(i).desc);
                    rightTitle.setVisibility(View.VISIBLE);
                } else {
                    rightTitle.setVisibility(View.GONE);
                }
                if ("1".equals(coupons.get(i).colorType)) {
                    leftTitle.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                    rightTitle.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_red));
                } else {
                    leftTitle.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_gray_153));
                    rightTitle.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_black_34));
                }
                couponContentLayout.addView(item, params);
            }
        }
    }

    /**
     * Dialog-mode exit for the processing, failed and timeout outcomes. It hides the overlay and
     * stops polling, then shows the retry dialog for the "wx" MWEB channel, or otherwise records
     * resultCode and goes back. The status log uses message with result "0".
     */
    private void finishWithResult(int resultCode, String message) {
        if (dialogRootLayout != null) {
            dialogRootLayout.setVisibility(View.GONE);
        }
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (pollingManager != null) {
            pollingManager.stopQuery();
        }
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity &&
                "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) &&
                CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null &&
                CashierManager.orderInfo.payTypeInfo.wxPay != null &&
                CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo != null &&
                "MWEB".equals(CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType)) {
            showRetryDialog(resultCode, null, null, null);
        } else {
            setInProgress(false);
            if (CashierManager.getInstance() != null) {
                CashierManager.getInstance().setResultCode(resultCode);
            }
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        showStatusLog(message, "0");
        if (!isDialogMode()) {
            reportResultImp(message);
        }
    }

    /**
     * Page-mode status fill shared by the processing, failed and timeout paths. It sets the icon
     * and background, applies buttonInfo through showStatusFromResponse, stops polling, clears
     * inProgress and shows the back view. orderData must be non-null, because its buttonInfo is
     * read directly.
     */
    private void showStatus(int iconResId, int backColor, String defaultTitle,
                            boolean resetBackToHome, boolean enabled) {
        loadingOuterLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(iconResId);
        statusIconLayout.setBackgroundColor(backColor);
        showStatusFromResponse(orderData.buttonInfo, defaultTitle, resetBackToHome, enabled);
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (pollingManager != null) {
            pollingManager.stopQuery();
        }
        setInProgress(false);
        backView.setVisibility(View.VISIBLE);
    }

    /**
     * buttonType "2" or "3" hides the page button and asks the activity to show the info as a
     * dialog. Otherwise pageDesc and buttonDesc fill the text and button, falling back to
     * defaultTitle and the tt_cj_pay_i_know string. A click with action 1 goes back, action 2
     * resets with message 3, and anything else lets resetBackToHome choose between reset and back.
     * A timeout with action 0 resets, and a failure with action 0 goes back. A null dialogInfo
     * changes nothing, so the layout's text and button remain.
     */
    private void showStatusFromResponse(final DialogInfo dialogInfo, String defaultTitle, final boolean resetBackToHome, boolean enabled) {
        if (dialogInfo == null || getActivity() == null) {
            return;
        }
        if ("2".equals(dialogInfo.buttonType) || "3".equals(dialogInfo.buttonType)) {
            if (statusButton != null && statusButtonShadow != null) {
                statusButton.setVisibility(View.GONE);
                statusButtonShadow.setVisibility(View.GONE);
            }
            ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(dialogInfo);
        } else {
            if (statusText != null && statusButton != null) {
                if (!TextUtils.isEmpty(dialogInfo.pageDesc)) {
                    statusText.setText(dialogInfo.pageDesc);
                } else {
                    statusText.setText(defaultTitle);
                }
                if (!TextUtils.isEmpty(dialogInfo.buttonDesc)) {
                    statusButton.setText(dialogInfo.buttonDesc);
                } else {
                    statusButton.setText(getActivity().getResources().getString(R.string.tt_cj_pay_i_know));
                }
                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportIconClick(statusButton.getText().toString());
                        if (dialogInfo != null && dialogInfo.action == 1) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else if (dialogInfo != null && dialogInfo.action == 2) {
                            if (getActivity() != null) {
                                ((TTCJPayCheckoutCounterActivity) getActivity())
                                        .resetWithMessage(3, null);
                            }
                        } else if (resetBackToHome) {
                            if (getActivity() != null) {
                                ((TTCJPayCheckoutCounterActivity) getActivity())
                                        .resetWithMessage(3, null);
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }
                });
                // enabled decides only the visibility of the button and its shadow; the listener
                // is attached either way.
                if (enabled) {
                    statusButton.setVisibility(View.VISIBLE);
                    statusButtonShadow.setVisibility(View.VISIBLE);
                } else {
                    statusButton.setVisibility(View.GONE);
                    statusButtonShadow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The method list is joined with commas: ["a", "b", "c"] gives "a,b,c", and an empty list
     * gives "". When orderInfo is set, payTypeInfo.payChannels must be non-null. getInstance() and
     * its cashier result must be non-null, since they are read without a check.
     */
    private void showStatusLog(String status, String result) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.orderInfo != null) {
            String methodList = "";
            // For example, channels ["a", "b"] give "a,b", because the comma is skipped after the
            // last index.
            for (int i = 0; i < CashierManager.orderInfo.payTypeInfo.payChannels.size(); i++) {
                methodList = methodList + CashierManager.orderInfo.payTypeInfo.payChannels.get(i);
                if (i != CashierManager.orderInfo.payTypeInfo.payChannels.size() - 1) {
                    methodList = methodList + ",";
                }
            }
            params.put("method_list", methodList);
        }
        params.put("result", result);
        params.put("status", status);
        // check_type is always the same fixed label here.
        params.put("check_type", "密码验证");
        // The extras of the cashier result decide the last argument of putActivityInfo: it is true
        // only when service is "12" and code is "0".
        String service = (String) CashierManager.getInstance().getCashierResult().getExtras().get("service");
        String code = (String) CashierManager.getInstance().getCashierResult().getExtras().get("code");
        CashierUtils.putActivityInfo(getActivity(), params, "12".equals(service) && "0".equals(code));
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_result", params);
        }
    }
}
