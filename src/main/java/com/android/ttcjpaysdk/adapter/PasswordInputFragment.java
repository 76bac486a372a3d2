/*
 * Drives the password step of a checkout flow: a custom keypad fills a password field, and the
 * entered password is signed and sent as a trade_confirm POST whose reply decides the next screen.
 * Order data comes from the static CashierManager.orderInfo, and the host is cast to
 * TTCJPayCheckoutCounterActivity for the pay type, step switching, shared flags and dialogs. Input
 * reaches onPasswordInputted, which either opens the agreement page while the agreement box is
 * unchecked or posts confirmPayment. handleConfirmResponse then branches on the reply code to
 * advance the step, launch the wx or alipay channel, show a retry or lock message, or close the
 * cashier. attemptCount, impressionCount and the processing flag span these calls and feed
 * analytics events sent through the CashierManager listener.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.PasswordVerifyResult;
import com.android.ttcjpaysdk.parser.PayChannelInfo;
import com.android.ttcjpaysdk.parser.PayRequestParams;
import com.android.ttcjpaysdk.parser.VerifyParams;
import com.android.ttcjpaysdk.pay.PayBridge;
import com.android.ttcjpaysdk.util.CJPayPreferences;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayAutoAlignmentTextView;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayPwdEditText;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayPwdKeyboardView;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself as passwordInput's TextInputListener in initListeners, so the password field
 * calls onPasswordInputted with the entered text, and that callback starts the payment.
 */
public class PasswordInputFragment extends BaseFragment implements TTCJPayPwdEditText.TextInputListener {
    private RelativeLayout rootView;
    private TextView titleView;
    private ImageView backButton;
    private TTCJPayPwdEditText passwordInput;
    private TTCJPayPwdKeyboardView keyboardView;
    private TTCJPayAutoAlignmentTextView errorTipView;
    /**
     * Mirror of the text in passwordInput, kept in step by the keypad listeners and cleared by
     * clearPassword; refreshPageState reads it to confirm automatically once the agreement step is
     * finished.
     */
    private String password;
    /**
     * Starts at 1 and is incremented on every confirm reply before reporting, so reportResult
     * sends attemptCount - 1 for the attempt just finished. Example: first reply fails,
     * attemptCount becomes 2, reportImpression gets 2 and reportResult gets 1.
     */
    private int attemptCount = 1;
    private LinearLayout loadingLayout;
    /**
     * Request built by the latest confirmPayment; onDestroyView cancels it through NetworkClient.
     */
    private NetworkCall payTask;
    /**
     * volatile because handleConfirmResponse clears it on the thread that delivers the response,
     * which is why that method moves UI work onto runOnUiThread.
     */
    private volatile boolean processing = false;
    /**
     * Created in initViews only when the host's pay type is wx or alipay; otherwise it stays null
     * and onDestroyView skips it.
     */
    private PageHandler pageHandler;
    private FrameLayout loadingOuterLayout;
    private TextView forgetPasswordView;
    /**
     * Parsed reply of the latest confirm; the UI runnable in handleConfirmResponse reads it after
     * the parse has assigned it.
     */
    private PasswordVerifyResult payResponse;
    private LinearLayout agreementLayout;
    private FrameLayout checkboxLayout;
    private ImageView checkbox;
    private TextView checkboxNotice;
    private TextView checkboxTip;
    private FrameLayout gifLoadingLayout;
    /**
     * Counts confirm triggers, either from onPasswordInputted or from the automatic confirm in
     * refreshPageState, and is reported through reportImpressionCount; it is separate from
     * attemptCount.
     */
    private int impressionCount = 0;

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment; every findViewById in initViews looks up ids inside it.
        return R.layout.tt_cj_pay_fragment_payment_password_layout;
    }

    @Override
    protected void initViews(View mView) {
        rootView = mView.findViewById(R.id.tt_cj_pay_password_root_view);
        // The root stays hidden until setLoading is called with show true, which initPresenter
        // does right after initViews.
        rootView.setVisibility(View.GONE);
        backButton = mView.findViewById(R.id.tt_cj_pay_back_view);
        // A close icon is shown when shouldShowCloseIcon holds (data ready or showStyle 1), an
        // arrow otherwise.
        if (shouldShowCloseIcon()) {
            backButton.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_close);
        } else {
            backButton.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_arrow);
        }
        titleView = mView.findViewById(R.id.tt_cj_pay_middle_title);
        titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_input_pwd));
        forgetPasswordView = mView.findViewById(R.id.tt_cj_pay_forget_password_view);
        errorTipView = mView.findViewById(R.id.tt_cj_pay_passport_input_error_tip);
        // Caps the error tip at screen width minus 30dp so long server messages wrap inside the
        // page.
        errorTipView.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 30f));
        errorTipView.setVisibility(View.GONE);
        // 密码输入框边框色
        String defaultBorderColor = CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 3
                ? "#fe2c55" : "#f85959";
        // borderColor is a static field of TTCJPayPwdEditText, so this choice is seen by any
        // password field that reads it: the theme button color wins when set, otherwise the
        // showStyle-based default above.
        TTCJPayPwdEditText.borderColor = CashierManager.orderInfo != null
                && !TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.buttonColor)
                ? CashierManager.orderInfo.showConf.theme.buttonColor : defaultBorderColor;
        passwordInput = mView.findViewById(R.id.tt_cj_pay_pwd_view);
        keyboardView = mView.findViewById(R.id.tt_cj_pay_keyboard_view);
        loadingOuterLayout = mView.findViewById(R.id.tt_cj_pay_loading_outer_layout);
        loadingLayout = mView.findViewById(R.id.tt_cj_pay_loading_layout);
        gifLoadingLayout = mView.findViewById(R.id.tt_cj_pay_gif_loading_layout);
        loadingOuterLayout.setVisibility(View.GONE);
        // A positive loading animation resource means a 58dp GifImageView replaces the built-in
        // loading layout; otherwise the built-in one is used and the gif container stays hidden.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getLoadingAnimationRes() > 0) {
            loadingLayout.setVisibility(View.GONE);
            GifImageView gifImg = new GifImageView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (CJPayUtils.dipToPx(getActivity(), 58f), CJPayUtils.dipToPx(getActivity(), 58f));
            gifImg.setImageResource(CashierManager.getInstance().getLoadingAnimationRes());
            gifImg.setLayoutParams(params);
            gifLoadingLayout.addView(gifImg);
            gifLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            gifLoadingLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }


        // The cast assumes the host is TTCJPayCheckoutCounterActivity; the handler is only made
        // for the wx and alipay pay types.
        if ("wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) || "alipay".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())) {
            pageHandler = new PageHandler(this);
        }

        // The agreement row appears only when data is ready, showStyle is 0, and the first
        // quick-pay card has at least one user agreement; every link of that chain is null-checked
        // first.
        if (CashierManager.getInstance().isDataReady() && CashierManager.orderInfo != null &&
                CashierManager.orderInfo.showConf != null &&
                CashierManager.orderInfo.showConf.showStyle == 0) {
            if (CashierManager.orderInfo.payTypeInfo != null && CashierManager.orderInfo.payTypeInfo.quickPay != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0
                    && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() > 0) {
                ((RelativeLayout.LayoutParams) forgetPasswordView.getLayoutParams()).setMargins(0, 0, CJPayUtils.dipToPx(getActivity(), 20f), 0);
                agreementLayout = mView.findViewById(R.id.tt_cj_pay_agreement);
                agreementLayout.setVisibility(View.VISIBLE);
                checkboxLayout = mView.findViewById(R.id.tt_cj_pay_pay_checkbox_layout);
                checkbox = mView.findViewById(R.id.tt_cj_pay_checkbox);
                checkboxTip = mView.findViewById(R.id.tt_cj_pay_checkbox_tip);
                // The tag is the checkbox state: 0 unchecked, 1 checked; onPasswordInputted and
                // refreshPageState read and write it.
                checkbox.setTag(0);
                checkboxNotice = mView.findViewById(R.id.tt_cj_pay_checkbox_notice);
                checkboxNotice.setSingleLine();
                checkboxNotice.setEllipsize(TextUtils.TruncateAt.END);
                // The notice keeps one ellipsized line at most screen width minus 167dp, leaving
                // room for the checkbox and tip on the same row.
                checkboxNotice.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 167f));
                // The agreement title is shown only when there is exactly one agreement; with
                // several, the notice keeps its layout text and its click opens the list step
                // (status 6).
                if (CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() == 1 && !TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).title)) {
                    checkboxNotice.setText(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).title);
                }
                // Returning here keeps the 20dp margin; without the agreement row the right margin
                // below is half of screen width minus the text width, e.g. a 1080px screen and
                // 200px of text give (1080 - 200) / 2 = 440px.
                return;
            }
        }
        ((RelativeLayout.LayoutParams) forgetPasswordView.getLayoutParams()).setMargins
                (0, 0, (int) (CJPayUtils.getScreenWidth(getActivity()) -
                        forgetPasswordView.getPaint().measureText(getActivity().getResources().getString(R.string.tt_cj_pay_forget_password))) / 2, 0);

    }

    @Override
    protected void initData(View mView, Bundle savedInstanceState) {
    }

    @Override
    protected void initPresenter() {
        // Consumes the activity's one-shot flags first, then shows the page, animated when the
        // close icon is used.
        refreshPageState();
        setLoading(shouldShowCloseIcon(), true);
    }

    @Override
    protected void initListeners(View mView) {
        // Opens the find-password H5 page built from findPwdUrl plus merchant_id, app_id and
        // service=21; nothing opens when the url is empty, but the click is still reported.
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CashierManager.orderInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.findPwdUrl)) {
                    // Disabled and greyed so a second tap can't open another page; onResume
                    // enables it again when the user returns.
                    setForgetPasswordEnabled(false);
                    String urlParams = "?merchant_id=" + CashierManager.orderInfo.merchantInfo.merchantId + "&app_id=" + CashierManager.orderInfo.merchantInfo.appId +
                            "&service=21";
                    String url = CashierManager.orderInfo.userInfo.findPwdUrl + urlParams;
                    Intent intent = TTCJPayH5Activity.createIntent(getActivity(), url, "", true, "0", "#ffffff");
                    getActivity().startActivity(intent);
                    CashierUtils.applyActivityAddAnimation(getActivity());
                }
                reportClick("忘记密码");
            }
        });
        passwordInput.setOnTextInputListener(this);
        keyboardView.setOnKeyListener(new TTCJPayPwdKeyboardView.KeyboardListener() {
            @Override
            public void onInput(String key) {
                // Each key is appended to the field and the mirror is re-read from it, so password
                // always matches what the field holds.
                passwordInput.append(key);
                password = passwordInput.getText().toString();
                reportClick("输入密码");
            }

            @Override
            public void onDelete() {
                String pwd = passwordInput.getText().toString();
                // Removes the last character; on an empty field nothing changes but the delete
                // click is still reported.
                if (pwd.length() > 0) {
                    passwordInput.setText(pwd.substring(0, pwd.length() - 1));
                    password = pwd.substring(0, pwd.length() - 1);
                }
                reportClick("取消密码");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the activity, which decides how this step is left.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        // These views exist only when initViews took the agreement branch, so each listener is
        // attached only in that case.
        if (checkboxLayout != null) {
            checkboxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the tag between 1 and 0 and swaps the drawable to match.
                    if ((Integer) checkbox.getTag() == 1) {
                        checkbox.setTag(0);
                        checkbox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_normal);
                    } else {
                        checkbox.setTag(1);
                        checkbox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_pressed);
                    }
                }
            });
        }
        if (checkboxTip != null) {
            checkboxTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkboxLayout != null) {
                        // Tapping the tip text behaves like tapping the checkbox itself.
                        checkboxLayout.performClick();
                    }
                }
            });
        }

        if (checkboxNotice != null) {
            checkboxNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With exactly one agreement its url and title are handed to the activity and
                    // status 7 is opened; any other count opens status 6.
                    if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                        if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null &&
                                CashierManager.orderInfo.payTypeInfo.quickPay != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null &&
                                CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0 && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null &&
                                CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() == 1) {
                            ((TTCJPayCheckoutCounterActivity) getActivity()).setAgreementUrl(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).contentUrl);
                            ((TTCJPayCheckoutCounterActivity) getActivity()).setAgreementTitle(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).title);
                            ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(-1, 7, true);
                        } else {
                            ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(-1, 6, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * True when data is ready, or when orderInfo exists with showStyle 1; it picks the back icon
     * and whether initPresenter animates the page in.
     */
    private boolean shouldShowCloseIcon() {
        return CashierManager.getInstance().isDataReady()
                ||
                (CashierManager.orderInfo != null &&
                        CashierManager.orderInfo.showConf.showStyle == 1);
    }

    /**
     * Empties the field, the mirror and the error tip together; postInvalidate lets the redraw be
     * requested from any thread.
     */
    public void clearPassword() {
        if (errorTipView != null) {
            errorTipView.setText("");
            errorTipView.setVisibility(View.GONE);
        }
        password = "";
        if (passwordInput != null) {
            passwordInput.setText(password);
            passwordInput.postInvalidate();
        }
    }

    @Override
    public void onDestroyView() {
        if (pageHandler != null) {
            // Passing null drops every pending message, so hidePage can't run against a view
            // that has been destroyed.
            pageHandler.removeCallbacksAndMessages(null);
        }
        // The pending request is cancelled only when a client exists, a context is set and the
        // network is available; otherwise it is left alone.
        if (NetworkClient.getInstance() != null && context != null && CJPayUtils.isNetworkAvailable(context)) {
            if (payTask != null)
                NetworkClient.getInstance().cancel(payTask);
        }
        super.onDestroyView();
    }

    /**
     * Marks the host as waiting for an outside payment: wx sets setWaitingForResult, alipay sets
     * setProcessingPay, any other pay type changes nothing.
     */
    private void setWaitingForPayResult(boolean waiting) {
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
            if ("wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setWaitingForResult(waiting);
            } else if ("alipay".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setProcessingPay(waiting);
            }
        }
    }

    /**
     * Sends the input-page event with the given count as imp_cnt, only when a listener is
     * registered on CashierManager.
     */
    private void reportImpressionCount(int impressionCount) {
        Map<String, String> createParams = CashierUtils.getCashierParams(getActivity());
        createParams.put("check_type", "密码验证");
        createParams.put("from", "密码验证");
        createParams.put("imp_cnt", String.valueOf(impressionCount));
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
            CashierManager.getInstance().getListener().onEvent
                    ("wallet_cashier_check_page_input", createParams);
    }


    /**
     * Sends a click event naming the tapped control in icon_name; it is dropped when no listener
     * is registered.
     */
    private void reportClick(String iconName) {
        Map<String, String> createParams = CashierUtils.getCashierParams(getActivity());
        createParams.put("check_type", "密码验证");
        createParams.put("icon_name", iconName);
        createParams.put("from", "密码验证");

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
            CashierManager.getInstance().getListener().onEvent
                    ("wallet_cashier_check_page_click", createParams);
    }

    /**
     * Runs only when the fragment becomes visible again: the one-shot flags are consumed and the
     * page is shown without animation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }

        refreshPageState();
        setLoading(false, true);
    }

    /**
     * Resets the title and handles the activity's two one-shot flags, each cleared on the activity
     * as soon as it is read so it acts once.
     */
    private void refreshPageState() {
        if (titleView != null && getActivity() != null) {
            titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_input_pwd));
        }
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
            boolean checkoutFinishing = ((TTCJPayCheckoutCounterActivity) getActivity()).isCheckoutFinishing();
            boolean redirectingToCard = ((TTCJPayCheckoutCounterActivity) getActivity()).isRedirectingToCard();
            // Coming back from card redirection drops the typed password and resets the agreement
            // box, when there is one, to unchecked (tag 0).
            if (redirectingToCard) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setRedirectingToCard(false);
                // The typed password is dropped so a stale entry is not sent after returning from
                // the card step.
                clearPassword();
                if (checkbox != null) {
                    checkbox.setTag(0);
                    checkbox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_normal);
                }
            }
            if (checkoutFinishing) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setCheckoutFinishing(false);
                // Finishing the agreement flow counts as agreeing, so the box, when there is one,
                // is set to checked (tag 1) before any automatic confirm.
                if (checkbox != null) {
                    checkbox.setTag(1);
                    checkbox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_pressed);
                }
                // The automatic confirm needs exactly six characters in the mirror; a shorter or
                // empty entry only leaves the box checked.
                if (!TextUtils.isEmpty(password) && password.length() == 6) {
                    confirmPayment(password, ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType());
                    impressionCount++;
                    reportImpressionCount(impressionCount);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables forget-password here because it was disabled when the H5 page opened and this
        // runs on return.
        setForgetPasswordEnabled(true);
    }

    private void setForgetPasswordEnabled(boolean enable) {
        if (forgetPasswordView == null)
            return;
        forgetPasswordView.setEnabled(enable);
        if (enable) {
            // Enabled shows the full blue, disabled the translucent blue, so the state is visible
            // without a tap.
            forgetPasswordView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
        } else {
            forgetPasswordView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue_trans_0_3));
        }
    }

    /**
     * The root background and the optional wallet wait state are set first. The page itself is
     * then hidden, with the fade-out animation when needAnim is true.
     */
    public void hidePage(boolean needAnim, boolean updateProcessingPay) {
        // The root background and wallet wait state belong to the host activity, so they are set
        // only when it is a TTCJPayCheckoutCounterActivity.
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
            ((TTCJPayCheckoutCounterActivity) getActivity()).
                    setRootBackground("#01000000", 2, ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType(), 0);
            if (updateProcessingPay)
                setWaitingForPayResult(true);
        }
        // Hiding goes through setLoading with show false, so no impression is reported.
        setLoading(needAnim, false);
    }

    /**
     * Shows or hides the page: with needAnim the change is left to CJPayUtils.playAnimation,
     * without it rootView is toggled directly; a missing activity skips the view work but show
     * true still reports an impression.
     */
    @Override
    public void setLoading(final boolean needAnim, final boolean show) {
        if (getActivity() != null) {
            if (needAnim) {
                // The animation is posted to rootView so it starts after the view has been
                // laid out.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // show is passed to both the animation and the listener from
                        // CashierUtils.createEmptyListener, so both agree on the direction.
                        CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                    }
                });
            } else {
                // Without animation, show true means the view is shown at once and the fragment
                // type is set to 2. Show false hides it.
                if (show) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setStatusBarStyle(2);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }
        // An impression is reported only when show is true, using the current attemptCount.
        if (show) {
            reportImpression(attemptCount);
        }
    }

    /**
     * Receives the entered password from passwordInput.
     */
    @Override
    public void onPasswordInputted(final String password) {
        // A null checkbox means there is no agreement row, so payment goes ahead; an unchecked box
        // opens the agreement page through the notice click instead of paying.
        if (checkbox != null && (Integer) checkbox.getTag() == 0) {
            if (checkboxNotice != null) {
                checkboxNotice.performClick();
            }
        } else {
            // The payment is posted to the main looper 30 ms later instead of being sent inside
            // this input callback, and getActivity() is read again when the runnable runs; a
            // fragment detached by then sends nothing.
            // impressionCount is bumped and reported right away, before the request goes out.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        confirmPayment(password, ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType());
                    }
                }
            }, 30L);
            impressionCount++;
            reportImpressionCount(impressionCount);
        }
    }

    /**
     * Stops without a request when orderInfo, the activity or the request params are missing.
     * Otherwise it signs the password, fills the verify fields, sends a POST to
     * tp.cashdesk.trade_confirm and switches the page to its loading look.
     */
    public void confirmPayment(final String password, final String type) {
        if (CashierManager.orderInfo == null || getActivity() == null) return;

        final PayRequestParams params = CashierUtils.buildPayRequest(getActivity());
        if (params == null) return;

        // An empty signature ends the attempt: the password is cleared and a network-exception
        // toast is shown, with no request sent.
        String sign = CashierUtils.signAndEncode(password);
        if (TextUtils.isEmpty(sign)) {
            clearPassword();
            if (context != null) {
                CJPayUtils.showToast(context, context.getResources().getString(R.string.tt_cj_pay_network_exception), 0);
            }
            return;
        }

        // The signed value goes in pwd; pwdType "2" and the verify fields below are fixed for
        // every password confirm made here.
        params.pwd = sign;
        params.pwdType = "2";
        params.verifyParams = new VerifyParams();
        params.verifyParams.verifyType = 1;
        params.verifyParams.verifyScene = 2;
        params.verifyParams.verifyVersion = 1;
        params.verifyParams.verifyMethods.add("pwd");
        // Every reply, success or error, arrives in handleConfirmResponse with the password and
        // pay type of this call.
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject data) {
                handleConfirmResponse(call, data, password, type);
            }
        };
        // Request details
        String url = CashierUtils.getGatewayUrl(true);
        String apiName = "tp.cashdesk.trade_confirm";
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(callback);
        builder.setIsGet(false);
        // The params are wrapped with the api name by buildApiRequestParams, and the headers below
        // are built from the same url and api name.
        builder.setParams(CashierUtils.buildApiRequestParams(apiName, params.toJson(), null));
        builder.setUrl(url);
        builder.setHeaders(CashierUtils.buildHeaderParams(url, apiName));
        // Stored so onDestroyView can cancel it if the view goes away first.
        payTask = builder.build();
        payTask.execute(false);
        // processing is set only after execute and is cleared again at the end of
        // handleConfirmResponse.
        setProcessing(true);
        if (backButton != null)
            backButton.setVisibility(View.GONE);
        if (loadingOuterLayout != null) {
            loadingOuterLayout.setVisibility(View.VISIBLE);
        }


        // A custom paying title from CashierManager wins over the default payment string.
        if (CashierManager.getInstance() != null && !TextUtils.isEmpty(CashierManager.getInstance().getPayingTitle())) {
            titleView.setText(CashierManager.getInstance().getPayingTitle());
        } else {
            if (getActivity() != null) {
                titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_payment));
            }
        }
    }

    /**
     * Handles three reply shapes: an error_code, a response object, or neither. View changes go
     * through runOnUiThread, while the counters, events and the final setProcessing(false) run on
     * the calling thread.
     */
    private void handleConfirmResponse(NetworkCall call, final JSONObject data, final String password, final String type) {
        if (getActivity() == null) {
            return;
        }
        // error_code means the request itself failed: it is counted, reported as result 0, and a
        // network-error toast is shown with the input page restored.
        if (data.has("error_code")) {
            // Network error occured
            attemptCount++;
            reportImpression(attemptCount);
            reportResult("0", attemptCount - 1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Need to switch to ui thread
                        showErrorState(true, getActivity().getResources().getString(R.string.tt_cj_pay_network_error), true);
                    }
                });
            }
        } else if (data.has("response")) {
            JSONObject jsonObject = data.optJSONObject("response");
            if (jsonObject != null) {
                // payResponse is assigned before the runnable is posted, so the UI code below
                // reads the parsed reply.
                payResponse = CashdeskResponseParser.parsePasswordVerifyResult(jsonObject);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handles pay response
                        if ("CD0000".equals(payResponse.code)) {
                            attemptCount++;
                            reportResult("1", attemptCount - 1);
                            // For wx and alipay the loading is removed and back restored before
                            // leaving the app for the external payment.
                            if ("wx".equals(type)||"alipay".equals(type)) {
                                if (loadingOuterLayout != null) {
                                    loadingOuterLayout.setVisibility(View.GONE);
                                }
                                if (backButton != null) {
                                    backButton.setVisibility(View.VISIBLE);
                                }
                                launchThirdPartyPay(payResponse.channelInfo, type);

                            } else if ("balance".equals(type) || "quickpay".equals(type)) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).switchStep(-1, 3, CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1, true);
                            } else {
                                // For any other pay type the loading is removed and the page
                                // stays.
                                if (loadingOuterLayout != null) {
                                    loadingOuterLayout.setVisibility(View.GONE);
                                }
                                if (backButton != null) {
                                    backButton.setVisibility(View.VISIBLE);
                                }
                            }
                            // Only clears the password and tip; resetState false keeps the title
                            // and loading as the branch above left them.
                            showErrorState(false, "", false);
                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                // Saves the host's pay type so the aggregate cashier can preselect
                                // it next time.
                                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_pre_selected_payment", ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType(), CashierManager.getInstance().getContext());
                            }
                        } else if (payResponse.buttonInfo != null && "1".equals(payResponse.buttonInfo.buttonStatus)) {
                            // A button status of "1" shows the server's dialog after restoring the
                            // input page.
                            setProcessing(false);
                            attemptCount++;
                            reportImpression(attemptCount);
                            reportResult("0", attemptCount - 1);

                            showErrorState(true, "", false);
                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(payResponse.buttonInfo);
                            }
                        } else if ("MT1001".equals(payResponse.code)) {
                            // MT1001 is a wrong password; the tip shows the retries left, with
                            // spaces around the number only for English. Example: 2 retries left
                            // gives error text + " 2 " + retry text.
                            attemptCount++;
                            reportImpression(attemptCount);
                            reportResult("0", attemptCount - 1);
                            String remindContent = "";
                            // Zero or fewer retries leave the text empty, so showErrorState shows
                            // no tip.
                            if (payResponse.pwdLeftRetryTime > 0) {
                                if (CashierManager.getInstance() != null && "en".equals(CashierManager.getInstance().getLanguage())) {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_input_error) + " " + payResponse.pwdLeftRetryTime + " " + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry_times);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_input_error) + payResponse.pwdLeftRetryTime + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry_times);
                                    }
                                }
                            }
                            showErrorState(true, remindContent, false);
                        } else if ("MT1002".equals(payResponse.code)) {
                            // MT1002 is a lock; the server's description is preferred, otherwise
                            // the seconds count is used, e.g. 60 gives lock text + 60 + seconds +
                            // retry text.
                            attemptCount++;
                            reportImpression(attemptCount);
                            reportResult("0", attemptCount - 1);
                            String remindContent = "";
                            if (!TextUtils.isEmpty(payResponse.pwdLeftLockTimeDesc)) {
                                if (CashierManager.getInstance() != null && "en".equals(CashierManager.getInstance().getLanguage())) {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_locked_and_wait) + " " + payResponse.pwdLeftLockTimeDesc + " " + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_locked_and_wait) + payResponse.pwdLeftLockTimeDesc + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry);
                                    }
                                }
                            } else if (payResponse.pwdLeftLockTime > 0) {
                                if (CashierManager.getInstance() != null && "en".equals(CashierManager.getInstance().getLanguage())) {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_locked_and_wait) + " " + payResponse.pwdLeftLockTime + " seconds " + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        remindContent = getActivity().getResources().getString(R.string.tt_cj_pay_password_locked_and_wait) + payResponse.pwdLeftLockTime + "秒" + getActivity().getResources().getString(R.string.tt_cj_pay_password_retry);
                                    }
                                }
                            }
                            showErrorState(true, remindContent, false);
                        } else if ("CD0002".equals(payResponse.code)) {
                            ((TTCJPayCheckoutCounterActivity) getActivity()).setPassword(password);
                            ((TTCJPayCheckoutCounterActivity) getActivity()).setBindCardNo(payResponse.payFlowNo);
                            ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(-1, 4, true);
                            // CD0002 hands the password and payFlowNo to the activity and switches
                            // to status 4; the input reset is delayed 300ms so it happens after
                            // the switch begins.
                            if (rootView != null) {
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorState(true, "", false);
                                    }
                                }, 300L);
                            }
                            attemptCount++;
                            reportResult("0", attemptCount - 1);
                        } else if ("CD0001".equals(payResponse.code)) {
                            // CD0001 sets result code 108, notifies the cashier listener and
                            // finishes every cashier activity.
                            attemptCount++;
                            reportResult("0", attemptCount - 1);
                            showErrorState(true, "", false);
                            if (CashierManager.getInstance() != null) {
                                CashierManager manager = CashierManager.getInstance();
                                manager.setResultCode(108);
                                manager.notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(getActivity());
                        } else if ("CD2104".equals(payResponse.code)) {
                            ((TTCJPayCheckoutCounterActivity) getActivity()).setPassword(password);
                            // CD2104 keeps the password on the activity and opens the auth H5 page
                            // when an authUrl exists; without it only the input is reset.
                            String url;
                            if (CashierManager.orderInfo != null && CashierManager.orderInfo.userInfo != null &&
                                    !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.authUrl)) {
                                url = CashierManager.orderInfo.userInfo.authUrl;
                                Intent intent = TTCJPayH5Activity.createIntent(getActivity(), url, "", true, "0", "#ffffff");
                                getActivity().startActivity(intent);
                                CashierUtils.applyActivityAddAnimation(getActivity());
                            }
                            showErrorState(true, "", false);
                            attemptCount++;
                            reportResult("0", attemptCount - 1);
                        } else if ("TS3300".equals(payResponse.code)) {
                            // TS3300 shows the reply's buttonInfo dialog after restoring the input
                            // page.
                            setProcessing(false);
                            attemptCount++;
                            reportImpression(attemptCount);
                            reportResult("0", attemptCount - 1);
                            showErrorState(true, "", false);
                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(payResponse.buttonInfo);
                            }
                        } else {
                            // Any other code toasts the server's msg; an empty msg shows nothing
                            // but the input is still reset.
                            attemptCount++;
                            reportImpression(attemptCount);
                            reportResult("0", attemptCount - 1);
                            showErrorState(true, payResponse.msg, true);
                        }
                    }
                });
            } else {
                // A response key whose value is not an object is handled like no data: data-empty
                // toast and result 0.
                attemptCount++;
                reportImpression(attemptCount);
                reportResult("0", attemptCount - 1);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorState(true, getActivity().getResources().getString(R.string.tt_cj_pay_data_empty), true);
                        }
                    });
                }
            }
        } else {
            // A reply with neither key is treated as empty data too.
            attemptCount++;
            reportImpression(attemptCount);
            reportResult("0", attemptCount - 1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorState(true, getActivity().getResources().getString(R.string.tt_cj_pay_data_empty), true);
                    }
                });
            }
        }
        // Runs for every reply shape, right after the UI work has been posted and before it may
        // have run.
        setProcessing(false);
    }

    /**
     * resetState removes the loading and restores back and title; the password is always cleared;
     * non-empty text goes to a toast or to the tip, and empty text shows nothing.
     */
    private void showErrorState(boolean resetState, String errorText, boolean showToast) {
        if (resetState) {
            if (loadingOuterLayout != null) {
                loadingOuterLayout.setVisibility(View.GONE);
            }
            if (backButton != null)
                backButton.setVisibility(View.VISIBLE);
            if (titleView != null && getActivity() != null) {
                titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_input_pwd));
            }
        }
        clearPassword();
        if (!TextUtils.isEmpty(errorText)) {
            if (showToast) {
                if (getActivity() != null)
                    CJPayUtils.showToast(getActivity(), errorText, 0);
            } else {
                if (errorTipView != null) {
                    errorTipView.setText(errorText);
                    errorTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Impression event whose imp_cnt is the attempt number being shown.
     */
    private void reportImpression(int attemptCount) {
        Map<String, String> createParams = CashierUtils.getCashierParams(getActivity());
        createParams.put("check_type", "密码验证");
        createParams.put("from", "密码验证");
        createParams.put("imp_cnt", String.valueOf(attemptCount));
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
            CashierManager.getInstance().getListener().onEvent
                    ("wallet_cashier_check_imp", createParams);
    }

    /**
     * Result event: result is "1" for success and "0" otherwise, with the finished attempt number
     * as imp_cnt.
     */
    private void reportResult(String result, int attempt) {
        Map<String, String> createParams = CashierUtils.getCashierParams(getActivity());
        createParams.put("check_type", "密码验证");
        createParams.put("result", result);
        createParams.put("imp_cnt", String.valueOf(attempt));

        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
            CashierManager.getInstance().getListener().onEvent
                    ("wallet_cashier_check_result", createParams);
    }

    /**
     * Read by callers to tell whether a confirm request is in flight.
     */
    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * The class is static and holds a WeakReference, so queued messages don't keep a destroyed
     * fragment alive. Each message hides the page with animation and marks the wallet wait state.
     */
    private static class PageHandler extends Handler {
        /**
         * Weak so a queued message does not keep the fragment reachable; a cleared reference makes
         * handleMessage do nothing.
         */
        WeakReference<BaseFragment> pageRef;

        public PageHandler(BaseFragment tabFragment) {
            pageRef = new WeakReference<BaseFragment>(tabFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a live PasswordInputFragment is hidden; any other fragment type is ignored.
            BaseFragment fragment = pageRef.get();
            if (fragment != null && fragment instanceof PasswordInputFragment) {
                ((PasswordInputFragment) fragment).hidePage(true, true);
            }
        }
    }

    /**
     * Reads pay_param from the channel's JSON channelData; a missing channel, empty data or
     * missing pay_param returns silently, and malformed JSON is only printed.
     */
    private void launchThirdPartyPay(PayChannelInfo payChannelInfo, String type) {
        if (payChannelInfo == null) return;
        if (TextUtils.isEmpty(payChannelInfo.channelData)) return;
        try {
            JSONObject payParamsObj = new JSONObject(payChannelInfo.channelData);
            payParamsObj = payParamsObj.optJSONObject("pay_param");
            if (payParamsObj == null) return;
            if ("wx".equals(type)) {//Wechat pay
                // An empty appid stops the wx path with no message; otherwise the WeChat SDK API
                // is created for that appid and checked for an installed app.
                String appID = payParamsObj.optString("appid");
                if (!TextUtils.isEmpty(appID)) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), appID, true);

                        if (api != null && api.isWXAppInstalled()) {
                            // A MWEB channel with a url opens the H5 page with an encoded
                            // redirect_url appended; any other wx channel goes through PayBridge.
                            if ("MWEB".equals(payChannelInfo.payType) && !TextUtils.isEmpty(payParamsObj.optString("url"))) {
                            String url = payParamsObj.optString("url") + "&redirect_url=" + URLEncoder.encode("https://checkout.example/cashdesk/result");
                            Intent intent = TTCJPayH5Activity.createIntent(getActivity(), url, "", true, "0", "#ffffff");
                            getActivity().startActivity(intent);
                            CashierUtils.applyActivityFadeAnimation(getActivity());
                            setWaitingForPayResult(true);

                            } else {
                            JSONObject data = new JSONObject();
                            JSONObject payParams = new JSONObject();
                            try {
                                payParams.put("sdk_info", payParamsObj);
                                // pay_way: 1 for WeChat, 2 otherwise
                                payParams.put("pay_way", "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) ? 1 : 2);
                                data.put("data", payParams);
                                PayBridge bridge = new PayBridge(context, "10000", appID, data, null);
                                bridge.pay();
                                // The wait flag is set only after bridge.pay() returns; a JSON
                                // failure before it leaves the flag unchanged.
                                setWaitingForPayResult(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        } else {
                            // When the app is not installed (or no API was made) a toast is shown
                            // and nothing is launched.
                            CJPayUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.tt_cj_pay_wx_un_install), 0);
                    }
                }
            } else if ("alipay".equals(type)) { //Ali pay


                // The alipay path passes pay_param to PayBridge like the wx SDK path, with pay_way
                // 2 because the host's pay type is not wx; an absent appid passes as an empty
                // string.
                JSONObject data = new JSONObject();
                JSONObject payParams = new JSONObject();
                try {
                    String appID = payParamsObj.optString("appid");
                    payParams.put("sdk_info", payParamsObj);
                    payParams.put("pay_way", "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) ? 1 : 2);
                    data.put("data", payParams);
                    PayBridge bridge = new PayBridge(context, "10000", appID, data, null);
                    bridge.pay();
                    setWaitingForPayResult(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            // A failed parse of channelData ends the launch with only a stack trace, leaving the
            // page as the success branch set it.
            e.printStackTrace();
        }
    }

}
