/*
 * Runs the SMS verification-code page of the checkout. It requests a code with card_check, counts
 * 60 seconds before another can be requested, takes six digits from the in-page keyboard and
 * submits them with trade_confirm. initViews builds the layout and decides whether card_check goes
 * out at once; card_check replies start the countdown, and trade_confirm replies lead to a
 * third-party pay launch, a step switch in the host activity, a dialog, or a reset of the entered
 * code. The countdown runs on a background thread that posts each second to a handler holding the
 * fragment weakly, and onStop/onStart pause and resume it with the elapsed time subtracted. The
 * paths share the six-character inputCode, the submitting, inProgress and running flags, and the
 * static CashierManager.orderInfo, and they cast the host activity to
 * TTCJPayCheckoutCounterActivity.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.android.ttcjpaysdk.parser.CardCheckParams;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.PasswordVerifyResult;
import com.android.ttcjpaysdk.parser.PayChannelInfo;
import com.android.ttcjpaysdk.parser.PayRequestParams;
import com.android.ttcjpaysdk.parser.QuickPayCardParams;
import com.android.ttcjpaysdk.parser.SendSmsResult;
import com.android.ttcjpaysdk.parser.VerifyParams;
import com.android.ttcjpaysdk.pay.PayBridge;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayPwdKeyboardView;
import com.android.ttcjpaysdk.ttcjpayview.TTCJPayVerificationCodeEditText;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.android.ttcjpaysdk.util.CJPayPreferences;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PaymentVerificationFragment extends BaseFragment {
    /**
     * Holds one character per code cell, with '?' in each cell not yet filled. A code counts as
     * complete only at length 6 with no '?', for example "482913"; "4829??" is not. initViews,
     * updateUi and resetState set it back to "??????".
     */
    private String inputCode = "";
    private RelativeLayout rootView;
    private ImageView backView;
    private LinearLayout loadingLayout;
    private TextView getCodeView;
    private TextView sentTipView;
    private TTCJPayPwdKeyboardView keyboardView;
    private ImageView checkBox;
    private TextView checkBoxNotice;
    private TextView checkBoxTip;
    private TTCJPayVerificationCodeEditText codeEditView;
    private FrameLayout checkBoxLayout;
    /**
     * Created only when the pay type is wx or alipay and null otherwise, which is why
     * onDestroyView checks it before use.
     */
    private PaymentHandler statusHandler;
    private TextView titleView;

    /**
     * startCountdown sets this true, and stopCountdown or the end message sets it false. The
     * countdown thread checks it every second, and onStop/onStart use it to tell whether a
     * countdown was live when the page stopped.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    /**
     * A countdown thread keeps looping only while this field still refers to it. Clearing or
     * replacing the field therefore ends the old thread at its next check.
     */
    private volatile Thread countdownThread = null;

    /**
     * The wall-clock time of the last onStop that interrupted a live countdown, or 0 when there is
     * nothing to resume.
     */
    private long stopTimeMillis;
    /**
     * The last second count posted by the countdown thread, written from that thread. onStart
     * subtracts the seconds spent stopped from it.
     */
    private long remainingSeconds;
    private CountdownHandler countdownHandler;
    private SendSmsResult smsResponse;
    /**
     * Kept so that onDestroyView can cancel the pending card_check.
     */
    private NetworkCall cardCheckRequest;

    /**
     * The parsed trade_confirm result, which handleTradeResponse stores before posting the UI
     * runnable that reads it.
     */
    private PasswordVerifyResult payResponse;
    private NetworkCall tradeRequest;

    /**
     * True from the moment card_check or trade_confirm is sent until its response handler
     * finishes. While it is true, taps on the get-code button are ignored.
     */
    private volatile boolean inProgress = false;
    private FrameLayout loadingOuterLayout;
    private FrameLayout gifLoadingLayout;
    private LinearLayout agreementLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_payment_verification_code_layout;
    }

    @Override
    protected void initViews(View rootView) {
        // The page starts hidden; setLoading makes it visible once initPresenter or
        // onHiddenChanged runs.
        this.rootView = rootView.findViewById(R.id.tt_cj_pay_verification_code_root_view);
        this.rootView.setVisibility(View.GONE);
        this.loadingOuterLayout = rootView.findViewById(R.id.tt_cj_pay_loading_outer_layout);
        this.loadingLayout = rootView.findViewById(R.id.tt_cj_pay_loading_layout);
        this.gifLoadingLayout =rootView.findViewById(R.id.tt_cj_pay_gif_loading_layout);
        // The outer loading overlay is shown only while trade_confirm is pending, from
        // confirmTrade until a response branch hides it.
        this.loadingOuterLayout.setVisibility(View.GONE);
        // A positive value from getLoadingAnimationRes() is used directly as the GIF's image resource. It
        // replaces the plain loading layout with a 58dp square animated one.
        if ((CashierManager.getInstance() != null) && (CashierManager.getInstance().getLoadingAnimationRes() > 0)) {
            this.loadingLayout.setVisibility(View.GONE);
            GifImageView gifView = new GifImageView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CJPayUtils.dipToPx(getActivity(), 58), CJPayUtils.dipToPx(getActivity(), 58));
            gifView.setImageResource(CashierManager.getInstance().getLoadingAnimationRes());
            gifView.setLayoutParams(lp);
            this.gifLoadingLayout.addView(gifView);
            this.gifLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            this.gifLoadingLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        backView = this.rootView.findViewById(R.id.tt_cj_pay_back_view);

        // Uses the same test as initPresenter, which animates the page in only when the close icon
        // applies.
        if (shouldShowCloseIcon()) {
            backView.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_close);
        } else {
            backView.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_arrow);
        }

        getCodeView = this.rootView.findViewById(R.id.tt_cj_pay_get_verification_code);
        sentTipView = this.rootView.findViewById(R.id.tt_cj_pay_verification_code_sent_tip);
        keyboardView = this.rootView.findViewById(R.id.tt_cj_pay_keyboard_view);

        // The sent tip adds the masked mobile number only when the host has pay info whose bank
        // card has a non-empty mobileMask. Every other case shows the tip text alone.
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity && ((TTCJPayCheckoutCounterActivity) getActivity()).getPayInfo() != null) {
            CheckoutPayInfo payInfo = ((TTCJPayCheckoutCounterActivity) getActivity()).getPayInfo();
            if (payInfo != null && payInfo.bankCardInfo != null && !TextUtils.isEmpty(payInfo.bankCardInfo.mobileMask)) {
                sentTipView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_sms_verification_code_sended) + " " + payInfo.bankCardInfo.mobileMask);
            } else {
                sentTipView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_sms_verification_code_sended));
            }
        } else {
            sentTipView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_sms_verification_code_sended));
        }

        // '?' marks a digit that has not been entered yet
        inputCode = "??????";
        // Cleared so that the first complete code typed on this page can be submitted.
        submitting = false;
        String defaultThemeColor = "#f85959";
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 3) {
            defaultThemeColor = "#fe2c55";
        }
        // themeColor is set through the class, so this value reaches every verification-code edit
        // view and not only this one. A non-empty order button color wins; otherwise showStyle 3
        // picks #fe2c55 and any other style keeps #f85959.
        TTCJPayVerificationCodeEditText.themeColor = (CashierManager.orderInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.buttonColor)) ? CashierManager.orderInfo.showConf.theme.buttonColor : defaultThemeColor;
        codeEditView = this.rootView.findViewById(R.id.tt_cj_pay_verification_code_edit_view);

        titleView = rootView.findViewById(R.id.tt_cj_pay_middle_title);
        titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_verification_fragment_title));

        // Created before any countdown can start below, because the countdown thread posts every
        // tick through this handler.
        countdownHandler = new CountdownHandler(this);
        // Both casts assume the host is TTCJPayCheckoutCounterActivity, as the rest of this method
        // does.
        if ("wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) || "alipay".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType())) {
            statusHandler = new PaymentHandler(this);
        }

        // When the cashier is paused, or the payment did not pass the password step, no code has
        // been sent yet, so card_check goes out now and the countdown starts only when that
        // succeeds. Otherwise the code counts as already sent and the 60-second countdown starts
        // at once.
        if (CashierManager.getInstance().isPaused() || !CashierManager.getInstance().isInterrupted()) {
            checkCard();
            // The agreement row is shown only for showStyle 0 with a first quick-pay card that
            // carries at least one user agreement. In that case the get-code button is aligned to
            // the right edge of the code box with no margin.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 0 &&
                    CashierManager.orderInfo.payTypeInfo != null && CashierManager.orderInfo.payTypeInfo.quickPay != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null &&
                    CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0 && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements != null &&
                    CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getCodeView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_RIGHT, codeEditView.getId());
                lp.setMargins(0,0, 0, 0);

                agreementLayout = rootView.findViewById(R.id.tt_cj_pay_agreement);
                agreementLayout.setVisibility(View.VISIBLE);

                checkBoxLayout = rootView.findViewById(R.id.tt_cj_pay_pay_checkbox_layout);

                checkBox = rootView.findViewById(R.id.tt_cj_pay_checkbox);
                checkBoxTip = rootView.findViewById(R.id.tt_cj_pay_checkbox_tip);
                // Tag 0 means unticked and tag 1 ticked. onKeyInput reads this tag to choose
                // between opening the agreement and submitting the code.
                checkBox.setTag(0);
                checkBoxNotice = rootView.findViewById(R.id.tt_cj_pay_checkbox_notice);
                checkBoxNotice.setSingleLine();
                checkBoxNotice.setEllipsize(TextUtils.TruncateAt.END);
                // The notice is kept to one line and cut with an ellipsis, at most the screen
                // width minus 167dp wide.
                checkBoxNotice.setMaxWidth(CJPayUtils.getScreenWidth(getActivity()) - CJPayUtils.dipToPx(getActivity(), 167));

                // The title is set only when there is exactly one agreement and its title is
                // non-empty; with several agreements the notice keeps the text from the layout.
                if (CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() == 1 && !TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).title)) {
                    checkBoxNotice.setText(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.get(0).title);
                }
            } else {
                // The button is left-aligned with the code box, then shifted so its enabled text
                // sits centred on screen, less 14.5dp. For example, a 1080px screen and 240px of
                // text give a left margin of 420px minus 14.5dp in pixels.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getCodeView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_LEFT, codeEditView.getId());
                lp.setMargins((int) (CJPayUtils.getScreenWidth(getActivity()) - getCodeView.getPaint().measureText(getActivity()
                        .getResources().getString(R.string.tt_cj_pay_get_sms_verification_code_enable))) / 2 - CJPayUtils.dipToPx(getActivity(), 14.5f), 0, 0, 0);
            }
        } else {
            // No card_check is sent on this path, so the button starts disabled and reads the
            // get-code text followed by "(60)".
            updateSendButton(false, 60);
            startCountdown(60);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getCodeView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_LEFT, codeEditView.getId());
            lp.setMargins((int) (CJPayUtils.getScreenWidth(getActivity()) - getCodeView.getPaint().measureText(getActivity()
                    .getResources().getString(R.string.tt_cj_pay_get_sms_verification_code_enable))) / 2 - CJPayUtils.dipToPx(getActivity(), 14.5f), 0, 0, 0);
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners(View rootView) {
        // The back button hands control to the activity's onBackPressed, so leaving this page
        // follows the host's back handling.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Digits go to onKeyInput and deletions to clearCurrentDigit; both keep inputCode in step
        // with the cells drawn by codeEditView.
        keyboardView.setOnKeyListener(new TTCJPayPwdKeyboardView.KeyboardListener() {
            @Override
            public void onInput(String key) {
                PaymentVerificationFragment.this.onKeyInput(key);
            }

            @Override
            public void onDelete() {
                clearCurrentDigit();
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a card_check or trade_confirm is pending, so repeated taps send no
                // second request before the first reply is handled.
                if (!isInProgress()) {
                    checkCard();
                }
            }
        });

        // checkBoxLayout, checkBoxTip and checkBoxNotice are looked up only when the agreement row
        // is shown, so these listeners are attached only in that case.
        if (checkBoxLayout != null) {
            checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the tag between 0 and 1 and swaps the drawable to match;
                    // onKeyInput and updateUi read the tag.
                    if ((Integer) checkBox.getTag() == 1) {
                        checkBox.setTag(0);
                        checkBox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_normal);
                    } else {
                        checkBox.setTag(1);
                        checkBox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_pressed);
                    }
                }
            });
        }

        if (checkBoxTip != null) {
            checkBoxTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tip text acts as a tap on the checkbox area, toggling the box.
                    if (checkBoxLayout != null) {
                        checkBoxLayout.performClick();
                    }
                }
            });
        }

        if (checkBoxNotice != null) {
            checkBoxNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly one agreement, the activity receives that agreement's URL and
                    // title and is switched with status 7. In every other case it is switched with
                    // status 6 and receives no URL or title.
                    if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                        if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null && CashierManager.orderInfo.payTypeInfo.quickPay != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0 && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null &&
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
     * Pending handler messages are dropped and the countdown handler released. In-flight requests
     * are cancelled only when the client and context exist and the network is up. Otherwise they
     * are left to complete, and the response handlers return early when the fragment has no
     * activity.
     */
    @Override
    public void onDestroyView() {
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        stopCountdown(true);

        if (NetworkClient.getInstance() != null && context != null && CJPayUtils.isNetworkAvailable(context)) {
            if (tradeRequest != null) {
                NetworkClient.getInstance().cancel(tradeRequest);
            }
            if (cardCheckRequest != null) {
                NetworkClient.getInstance().cancel(cardCheckRequest);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, updateUi first applies any flags the activity set while it
        // was hidden, and then the page becomes visible without animation.
        if (!hidden) {
            updateUi();
            setLoading(false, true);
        }
    }

    @Override
    protected void initPresenter() {
        // The page animates in only when the close icon applies; otherwise setLoading sets it
        // visible directly.
        updateUi();
        setLoading(shouldShowCloseIcon(), true);
    }

    /**
     * Reads two one-shot flags on the host activity and clears each one after reading it. The
     * redirecting flag discards the entered code, and the finishing flag ticks the agreement box
     * and submits a held code.
     */
    private void updateUi() {
        if (titleView != null && getActivity() != null) {
            titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_verification_fragment_title));
        }
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
            boolean checkoutFinishing = ((TTCJPayCheckoutCounterActivity) getActivity()).isCheckoutFinishing();
            // Redirecting to a card clears the entered code, resets submitting and unticks the
            // agreement box, so the user starts over.
            if (((TTCJPayCheckoutCounterActivity) getActivity()).isRedirectingToCard()) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setRedirectingToCard(false);
                inputCode = "??????";
                submitting = false;
                codeEditView.clear();
                checkBox.setTag(0);
                checkBox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_normal);
            }
            // For example, with inputCode "482913" and submitting false the box is ticked and
            // confirmTrade runs. With "4829??" the box is only ticked and the code waits for more
            // digits.
            if (checkoutFinishing) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setCheckoutFinishing(false);
                checkBox.setTag(1);
                checkBox.setBackgroundResource(R.drawable.tt_cj_pay_icon_agreement_check_box_pressed);
                if(!TextUtils.isEmpty(inputCode) && inputCode.length() >= 6
                        && !inputCode.contains("?") && !submitting) {
                    if (codeEditView != null) {
                        codeEditView.setFinished(true);
                    }
                    submitting = true;
                    confirmTrade();
                }
            }
        }
    }

    /**
     * Set just before confirmTrade and cleared by any deletion or by resetState. It stops the
     * delayed check in onKeyInput and the check in updateUi from submitting the same code twice.
     */
    private volatile boolean submitting;

    /**
     * The close icon replaces the back arrow when the cashier is paused, or for showStyle 1 when
     * no password was entered.
     */
    private boolean shouldShowCloseIcon() {
        if (CashierManager.getInstance().isPaused()) {
            return true;
        }
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1 && getActivity() != null && TextUtils.isEmpty(((TTCJPayCheckoutCounterActivity) getActivity()).getPassword())) {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        long curTimeMillis = System.currentTimeMillis();
        long stopTimeDelta = curTimeMillis - stopTimeMillis;
        // Resumes only when onStop recorded a time while a countdown ran, which leaves
        // stopTimeMillis above 0 and running false. The first start has stopTimeMillis 0, so
        // nothing happens then.
        if (!(stopTimeMillis <= 0 || running.get())) {
            // For example, a stop with 40 seconds left followed by a return 15 seconds later gives
            // 40 - 15 = 25, and the countdown restarts at 25. A return after 50 seconds gives -10,
            // so the button is enabled instead.
            long remaining = remainingSeconds - stopTimeDelta / 1000;
            if (remaining <= 0) {
                running.set(false);
                stopTimeMillis = 0;
                remainingSeconds = 0;
                updateSendButton(true, 0);
            } else {
                updateSendButton(false, (int) remaining);
                startCountdown((int) remaining);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // A live countdown is halted and its stop time recorded for onStart. Otherwise both resume
        // fields are zeroed so that onStart does nothing.
        if (running.get()) {
            // False keeps countdownHandler, which the countdown resumed by onStart posts through.
            stopCountdown(false);
            stopTimeMillis = System.currentTimeMillis();
        } else {
            stopTimeMillis = 0;
            remainingSeconds = 0;
        }
    }

    /**
     * Reads the position after delete() has run and writes '?' at that index. For example,
     * "1234??" with position 3 becomes "123???". It also clears submitting, so a later complete
     * code can be submitted again.
     */
    private void clearCurrentDigit() {
        submitting = false;
        codeEditView.delete();
        int currentPos = codeEditView.getCurrentPosition();
        // A position outside 0 to 5 leaves inputCode as it is while the edit view has still
        // deleted.
        if (currentPos >= 0 && currentPos < 6) {
            if (currentPos == 0) {
                inputCode = "?"  + inputCode.substring(1, 6);
            } else if (currentPos == 5) {
                inputCode = inputCode.substring(0, 5) + "?";
            } else {
                inputCode = inputCode.substring(0, currentPos) + "?" + inputCode.substring(currentPos + 1, 6);
            }
        }
    }

    /**
     * Sends tp.cashdesk.card_check for the current order; handleSmsResponse receives the reply and
     * starts the countdown when the code is CD0000.
     */
    private void checkCard() {
        // Without order info nothing is sent and inProgress stays as it was.
        if (CashierManager.orderInfo == null) {
            return;
        }

        final NetworkCallback requestCallback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall request, JSONObject response) {
                PaymentVerificationFragment.this.handleSmsResponse(request, response);
            }
        };

        final String payType = ((TTCJPayCheckoutCounterActivity)getActivity()).getPayType();
        final CheckoutPayInfo payInfo = ((TTCJPayCheckoutCounterActivity)getActivity()).getPayInfo();

        CardCheckParams smsRequest = new CardCheckParams();
        smsRequest.merchantId = CashierManager.orderInfo.merchantInfo.merchantId;
        // Only quick pay attaches the selected bank card's number; other pay types send no card
        // item.
        if ("quickpay".equals(payType)) {
            smsRequest.cardItem = new QuickPayCardParams();
            smsRequest.cardItem.bankCardId = payInfo.bankCardInfo.cardNo;
        }
        smsRequest.processInfo = CashierManager.orderInfo.processInfo;
        smsRequest.commonParams = CashierUtils.buildCommonRequest(getActivity(), false);
        // getGatewayUrl is called with false here and with true for trade_confirm.
        String url = CashierUtils.getGatewayUrl(false);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(requestCallback);
        builder.setIsGet(false);
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.card_check", smsRequest.toJson(), null));
        builder.setUrl(url);
        builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.card_check"));
        cardCheckRequest = builder.build();
        cardCheckRequest.execute(false);
        // Set after execute; handleSmsResponse clears it at its end whatever the reply.
        setInProgress(true);
    }

    /**
     * Sends the impression event to the cashier listener when one is set. setLoading calls it
     * every time the page is shown.
     */
    private void reportSmsCheckImp() {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_sms_check_imp", params);
        }
    }

    /**
     * With cleanHandler the handler reference is also dropped, as onDestroyView needs. The thread
     * reference is forgotten even if the thread is still sleeping; that thread then ends when it
     * wakes, even if a new countdown has set running again.
     */
    private void stopCountdown(boolean cleanHandler) {
        running.set(false);
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            if (cleanHandler) {
                countdownHandler = null;
            }
        }
        countdownThread = null;
    }

    /**
     * Writes the key into inputCode at the cursor position read before codeEditView.input moves
     * it. For example, "12????" at position 2 with key "7" becomes "127???".
     */
    private void onKeyInput(String key) {
        int currentPos = codeEditView.getCurrentPosition();
        if (currentPos >= 0 && currentPos < 6) {
            if (currentPos == 0) {
                inputCode = key + inputCode.substring(1, 6);
            } else if (currentPos == 5) {
                inputCode = inputCode.substring(0, 5) + key;
            } else {
                inputCode = inputCode.substring(0, currentPos) + key + inputCode.substring(currentPos + 1, 6);
            }
        }
        codeEditView.input(key);
        // The completeness check runs 300 ms later on the root view's queue, so it reads inputCode
        // as it stands then, not as it stood at this keystroke.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(inputCode.length() >= 6 && !inputCode.contains("?") && !submitting) {
                    // When the agreement row is shown but unticked, the notice is clicked instead,
                    // which opens the agreement. Once the activity later sets its
                    // checkout-finishing flag, updateUi ticks the box and submits the code held
                    // here.
                    if (checkBox != null && (Integer) checkBox.getTag() == 0) {
                        if (checkBoxNotice != null) {
                            checkBoxNotice.performClick();
                        }
                    } else {
                        if (codeEditView != null) {
                            codeEditView.setFinished(true);
                        }
                        // Set before confirmTrade so that another delayed check with the same
                        // complete code skips it.
                        submitting = true;
                        confirmTrade();
                    }
                }
            }
        }, 300);
    }

    /**
     * needAnim posts the animation to the root view's queue; otherwise visibility follows
     * show. Every call with show true reports the impression event.
     */
    @Override
    public void setLoading(boolean needAnim, final boolean show) {
        if (getActivity() != null) {
            if (needAnim) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                    }
                });
            } else {
                if (show) {
                    ((TTCJPayCheckoutCounterActivity)getActivity()).setStatusBarStyle(4);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }
        if (show) {
            reportSmsCheckImp();
        }
    }

    /**
     * The enabled state shows the plain get-code text in blue. The disabled state appends the
     * seconds in gray; for example, left 42 gives the get-code text followed by "(42)". Nothing
     * happens if the view has not been found yet.
     */
    private void updateSendButton(boolean enabled, int left) {
        if (getCodeView == null) {
            return;
        }
        getCodeView.setEnabled(enabled);
        if (enabled) {
            getCodeView.setText(context.getResources().getString(R.string.tt_cj_pay_get_sms_verification_code_enable));
            getCodeView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_blue));
        } else {
            getCodeView.setText(context.getResources().getString(R.string.tt_cj_pay_get_sms_verification_code) +
                    "(" + left + ")");
            getCodeView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_202));
        }
    }

    /**
     * With seconds 60 the thread posts what 0 carrying 60, 59 and so on down to 1, one per second,
     * then posts what 17 about 60 seconds after it starts. CountdownHandler turns these messages
     * into button updates.
     */
    private void startCountdown(final int seconds) {
        running.set(true);
        // When the current thread is still alive, no new thread starts and the seconds argument
        // has no effect; that thread goes on with its own count now that running is true.
        if (countdownThread != null && countdownThread.isAlive()) {

        } else {
            countdownThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int left = seconds;
                    // Each pass posts first and sleeps afterwards, so the button shows the full
                    // count at once. The loop ends at zero, on a stop, or when another thread has
                    // taken this one's place.
                    while (left > 0 && running.get() && countdownThread == this) {
                        Message msg = countdownHandler.obtainMessage();
                        msg.arg1 = left;
                        // Recorded before the sleep, so after a stop remainingSeconds holds the
                        // last count shown on the button.
                        remainingSeconds = msg.arg1;
                        msg.what = 0;
                        countdownHandler.sendMessage(msg);
                        // An interrupt only prints the stack trace; the count still drops by one
                        // afterwards.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        left--;
                    }
                    // The end message is sent only if the loop ran down to zero while this thread
                    // was still current; a stop or a replacement sends nothing.
                    if (running.get() && countdownThread == this) {
                        Message msg = countdownHandler.obtainMessage();
                        remainingSeconds = 0;
                        msg.what = 17;
                        countdownHandler.sendMessage(msg);
                    }
                }
            };
            countdownThread.start();
        }
    }

    /**
     * Static and holding the fragment through a WeakReference, so queued countdown messages keep
     * no strong reference to it, and messages that arrive after the fragment is gone are dropped.
     * It is bound to the Looper of the thread that constructs it.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<BaseFragment> fragmentWeakReference;

        public CountdownHandler(BaseFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseFragment fragment = fragmentWeakReference.get();
            if (fragment == null || !(fragment instanceof PaymentVerificationFragment)) {
                return;
            }

            switch (msg.what) {
                // Each tick disables the button and shows the seconds carried in arg1.
                case 0:
                    ((PaymentVerificationFragment) fragment).updateSendButton(false, msg.arg1);
                    break;
                // At the end the resume state is cleared, so onStart restarts nothing, and the
                // button is enabled for another request.
                case 17:
                    ((PaymentVerificationFragment) fragment).running.set(false);
                    ((PaymentVerificationFragment) fragment).stopTimeMillis = 0;
                    ((PaymentVerificationFragment) fragment).remainingSeconds = 0;
                    ((PaymentVerificationFragment) fragment).updateSendButton(true, 0);
                    break;
            }
        }
    }


    /**
     * Sends tp.cashdesk.trade_confirm with the entered code and switches the page to its paying
     * look; handleTradeResponse takes the reply. The callers in this class reach it only with a
     * complete code and with submitting just set.
     */
    public void confirmTrade() {
        // These early returns leave submitting true, so the same code is not sent again until a
        // digit is deleted or the state is reset.
        if (CashierManager.orderInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        final String payType = ((TTCJPayCheckoutCounterActivity)getActivity()).getPayType();

        final NetworkCallback tradeCallback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall request, JSONObject response) {
                PaymentVerificationFragment.this.handleTradeResponse(request, response, payType);
            }
        };

        // When buildPayRequest yields null, nothing is sent and the page keeps its current look.
        PayRequestParams params = CashierUtils.buildPayRequest(getActivity());
        if (params == null) {
            return;
        }

        // With an entered password, it is sent signed as cardNo (cardNoType "2") along with a
        // password verify item. If signing yields nothing, a network-error toast is shown and no
        // request is sent.
        if (!TextUtils.isEmpty(((TTCJPayCheckoutCounterActivity)getActivity()).getPassword())) {
            final String signedCardNo = CashierUtils.signAndEncode(((TTCJPayCheckoutCounterActivity)getActivity()).getPassword());
            if (TextUtils.isEmpty(signedCardNo)) {
                if (context != null) {
                    CJPayUtils.showToast(context, context.getResources().getString(R.string.tt_cj_pay_network_exception), 0);
                }
                return;
            }

            params.cardNo = signedCardNo;
            params.cardNoType = "2";
            params.verifyParams = new VerifyParams();
            params.verifyParams.verifyType = 1;
            params.verifyParams.verifyScene = 2;
            params.verifyParams.verifyVersion = 1;
            params.verifyParams.verifyMethods.add("pwd");
        }


        // The six characters of inputCode are sent as the SMS code, together with smsType "1" and
        // the activity's bind card number.
        params.smsCode = inputCode;
        params.smsType = "1";
        params.bindCardNo = ((TTCJPayCheckoutCounterActivity)getActivity()).getBindCardNo();

        String url = CashierUtils.getGatewayUrl(true);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(tradeCallback);
        builder.setIsGet(false);
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.trade_confirm", params.toJson(), null));
        builder.setUrl(url);
        builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.trade_confirm"));
        tradeRequest = builder.build();
        tradeRequest.execute(false);
        // inProgress stays true until handleTradeResponse ends, and get-code taps are ignored
        // meanwhile.
        setInProgress(true);

        // The back button stays hidden and the loading overlay shown until a response branch
        // either calls resetState with true or restores them itself.
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
        if (loadingOuterLayout != null) {
            loadingOuterLayout.setVisibility(View.VISIBLE);
        }

        // A non-empty paying title from the cashier manager takes precedence over the default
        // payment string.
        if (CashierManager.getInstance() != null && !TextUtils.isEmpty(CashierManager.getInstance().getPayingTitle())) {
            titleView.setText(CashierManager.getInstance().getPayingTitle());
        } else if (getActivity() != null) {
            titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_payment));
        }
    }

    /**
     * Parses the trade_confirm reply and posts every UI outcome with runOnUiThread. The branches
     * follow the reply shape: a transport error, a response object, or a missing or empty
     * response.
     */
    private void handleTradeResponse(NetworkCall request, JSONObject response, final String payType) {
        if (getActivity() == null) {
            return;
        }
        // A transport error, marked by an error_code key, shows the network-error toast, restores
        // the back button and clears the code.
        if (response.has("error_code")) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetState(true, getActivity().getResources().getString(R.string.tt_cj_pay_network_error), true);
                    }
                });
            }
        } else if (response.has("response")) {
            final JSONObject jsonObject = response.optJSONObject("response");
            if (jsonObject != null) {
                // Stored in the field before posting, because the runnable below reads it.
                payResponse = CashdeskResponseParser.parsePasswordVerifyResult(jsonObject);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On CD0000, wx and alipay restore the back button and launch the
                        // third-party payment. Balance and quick pay call switchStep with 3 and
                        // with whether showStyle is 1. Any other pay type only restores the back
                        // button.
                        if ("CD0000".equals(payResponse.code)) {
                            if ("wx".equals(payType) || "alipay".equals(payType)) {
                                if (loadingOuterLayout != null) {
                                    loadingOuterLayout.setVisibility(View.GONE);
                                }
                                if (backView != null) {
                                    backView.setVisibility(View.VISIBLE);
                                }
                                launchPay(payResponse.channelInfo, payType);
                            } else if ("balance".equals(payType) || "quickpay".equals(payType)) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).switchStep(-1, 3, (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1), true);
                            } else {
                                if (loadingOuterLayout != null) {
                                    loadingOuterLayout.setVisibility(View.GONE);
                                }
                                if (backView != null) {
                                    backView.setVisibility(View.VISIBLE);
                                }
                            }

                            // Passing false clears the code and submitting but keeps the loading
                            // overlay and title as the branch above left them.
                            resetState(false, "", false);
                            reportSmsCheckNext("1");

                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                // The current pay type is saved under the pre-selected payment
                                // preference key in the cashier manager's context.
                                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_pre_selected_payment", ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType(), CashierManager.getInstance().getContext());
                            }
                        } else if (payResponse.buttonInfo != null && "1".equals(payResponse.buttonInfo.buttonStatus)) {
                            // This test comes before the PS and CD codes below, so any reply other
                            // than CD0000 whose buttonStatus is "1" shows the dialog whatever its
                            // code.
                            setInProgress(false);
                            resetState(true, "", false);
                            reportSmsCheckNext("0");
                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(payResponse.buttonInfo);
                            }
                        } else if ("PS1302".equals(payResponse.code)) {
                            // PS1302 and PS1303 show the verification-code error and timeout
                            // strings. Both clear the code and return the back button, so the user
                            // can type again or request a new code.
                            resetState(true, getActivity().getResources().getString(R.string.tt_cj_pay_verification_code_error), false);
                            reportSmsCheckNext("0");
                        } else if ("PS1303".equals(payResponse.code)) {
                            resetState(true, getActivity().getResources().getString(R.string.tt_cj_pay_verification_code_timeout), false);
                            reportSmsCheckNext("0");
                        } else if ("CD0001".equals(payResponse.code)) {
                            resetState(true, "", false);
                            if (CashierManager.getInstance() != null) {
                                CashierManager cashierManager = CashierManager.getInstance();
                                // Result code 108 is passed to the cashier manager and notified,
                                // and then every cashier activity is finished, the same as the
                                // CD0001 branch of handleSmsResponse.
                                cashierManager.setResultCode(108);
                                cashierManager.notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(getActivity());
                        } else if ("CD2104".equals(payResponse.code)) {
                            // An order auth URL, when present, opens in the H5 activity. The code
                            // is cleared either way.
                            if (CashierManager.orderInfo != null && CashierManager.orderInfo.userInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.authUrl)) {
                                Intent intent = TTCJPayH5Activity.createIntent(getActivity(), CashierManager.orderInfo.userInfo.authUrl, "",
                                        true, "0", "#ffffff");
                                getActivity().startActivity(intent);
                                CashierUtils.applyActivityAddAnimation(getActivity());
                            }
                            resetState(true, "", false);
                            reportSmsCheckNext("0");
                        } else if ("TS3300".equals(payResponse.code)) {
                            // TS3300 shows the activity's info dialog with the reply's buttonInfo
                            // after clearing the code.
                            setInProgress(false);
                            resetState(true, "", false);
                            reportSmsCheckNext("0");
                            if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                                ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(payResponse.buttonInfo);
                            }
                        } else {
                            // Any other code shows the server's message, or no toast when that
                            // message is empty.
                            resetState(true, payResponse.msg, true);
                            reportSmsCheckNext("0");
                        }
                    }
                });
            } else if (getActivity() != null) {
                // A response key holding no JSON object, or a reply with neither key, shows the
                // data-empty toast and clears the code.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetState(true, getActivity().getResources().getString(R.string.tt_cj_pay_data_empty), true);
                    }
                });
            }
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetState(true, getActivity().getResources().getString(R.string.tt_cj_pay_data_empty), true);
                }
            });
        }
        // Cleared on the calling thread in every case, even though the UI work posted above may
        // run later.
        setInProgress(false);
    }

    /**
     * With backviewVisible true the back button returns, the overlay hides and the title resets.
     * In every call the code and submitting reset, and a non-empty toast is shown.
     */
    private void resetState(boolean backviewVisible, String toast, boolean forceFinish) {
        if (backviewVisible) {
            if (loadingOuterLayout != null) {
                loadingOuterLayout.setVisibility(View.GONE);
            }

            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
            }

            if (titleView != null && getActivity() != null) {
                titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_verification_fragment_title));
            }
        }

        inputCode = "??????";
        submitting = false;
        // Clearing the edit view keeps the visible cells in step with the reset inputCode.
        codeEditView.clear();
        if (!TextUtils.isEmpty(toast) && getActivity() != null) {
            CJPayUtils.showToast(getActivity(), toast, 0);
        }
    }

    /**
     * Handles the card_check reply. Only CD0000 starts the 60-second countdown; other replies show
     * a dialog, finish the cashier, or show the server message.
     */
    private void handleSmsResponse(NetworkCall request, JSONObject response) {
        if (getActivity() == null) {
            return;
        }

        // A transport error shows the network-error toast and does not touch the button, so the
        // user can tap get-code again.
        if (response.has("error_code")) {
            if (getActivity() != null) {
                CJPayUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.tt_cj_pay_network_error), 0);
            }
        } else if (response.has("response")) {
            JSONObject jsonObject = response.optJSONObject("response");
            if (jsonObject != null) {
                smsResponse = CashdeskResponseParser.parseSendSmsResult(jsonObject);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is disabled with "(60)" at once, and the countdown thread
                        // then takes over its updates.
                        if ("CD0000".equals(smsResponse.code)) {
                            updateSendButton(false, 60);
                            startCountdown(60);
                        } else if (smsResponse.buttonInfo != null && "1".equals(smsResponse.buttonInfo.buttonStatus)) {
                            // A buttonInfo with status "1" shows the activity's info dialog
                            // instead of a toast.
                            setInProgress(false);
                            ((TTCJPayCheckoutCounterActivity) getActivity()).showInfoDialog(smsResponse.buttonInfo);
                        } else if ("CD0001".equals(smsResponse.code)) {
                            if (CashierManager.getInstance() != null) {
                                CashierManager cashierManager = CashierManager.getInstance();
                                cashierManager.setResultCode(108);
                                cashierManager.notifyResult();
                            }
                            CashierUtils.finishAllCashierActivities(getActivity());
                        } else if (!TextUtils.isEmpty(smsResponse.msg)) {
                            // Any other code shows the server message; an empty message, or a
                            // response key with no object, leaves the page as it is.
                            CJPayUtils.showToast(context, smsResponse.msg, 0);
                        }
                    }
                });
            }
        }
        // Cleared here whatever the reply, which lets the get-code button send again.
        setInProgress(false);
    }

    /**
     * Read by the get-code click listener to ignore taps while a request is pending.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Every message it receives hides the page with animation and marks the activity as waiting
     * for the third-party result. Like CountdownHandler, it reaches the fragment through a
     * WeakReference and drops messages once the fragment is gone.
     */
    private class PaymentHandler extends Handler {
        WeakReference<BaseFragment> fragmentWeakReference;

        public PaymentHandler(BaseFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = fragmentWeakReference.get();
            if (fragment == null || !(fragment instanceof PaymentVerificationFragment)) {
                return;
            }

            ((PaymentVerificationFragment) fragment).hidePage(true, true);
        }
    }

    /**
     * Sets a near-transparent root background (alpha 0x01), then hides the page, with the fade-out
     * animation when needAnim is true.
     */
    public void hidePage(boolean needAnim, boolean updateProcessingPay) {
        if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
            ((TTCJPayCheckoutCounterActivity) getActivity()).setRootBackground("#01000000",
                    4, ((TTCJPayCheckoutCounterActivity) getActivity()).getPayType(), 0);
            // Only with updateProcessingPay does the activity get marked as waiting for the
            // payment result.
            if (updateProcessingPay) {
                setWaitingForPayResult(true);
            }
        }
        setLoading(needAnim, false);
    }

    /**
     * Starts the wx or alipay payment from the channel data of a CD0000 trade_confirm reply, then
     * marks the activity as waiting for its result.
     */
    private void launchPay(final PayChannelInfo channelInfo, String payType) {
        if (channelInfo == null) {
            return;
        }

        // channelData must be a JSON string holding a pay_param object. A null channel, empty data
        // or missing pay_param returns with no action, and malformed JSON only prints the stack
        // trace.
        final String param = channelInfo.channelData;
        if (TextUtils.isEmpty(param)) {
            return;
        }

        try {
            JSONObject payParams = new JSONObject(param);
            payParams = payParams.optJSONObject("pay_param");
            if (payParams == null) {
                return;
            }
            if ("wx".equals(payType)) {
                final String appId = payParams.optString("appid");
                // Without an appid nothing happens and no toast is shown.
                if (!TextUtils.isEmpty(appId)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), appId, true);
                    if (api != null && api.isWXAppInstalled()) {
                        // The MWEB channel type with a non-empty url opens that url in the H5
                        // activity with a redirect_url parameter appended, instead of going
                        // through the SDK.
                        if ("MWEB".equals(channelInfo.payType) && !TextUtils.isEmpty(payParams.optString("url"))) {
                            Intent intent = TTCJPayH5Activity.createIntent(getActivity(), payParams.optString("url") +
                                    "&redirect_url=" + URLEncoder.encode("https://pay.example/cashdesk/result"), "",
                                    true, "0", "#ffffff");
                            getActivity().startActivity(intent);
                            CashierUtils.applyActivityFadeAnimation(getActivity());
                            setWaitingForPayResult(true);
                        } else {
                            // Otherwise the pay_param object is wrapped as sdk_info inside data
                            // and handed to PayBridge together with the appid.
                            JSONObject checkoutRequest = new JSONObject();
                            JSONObject payInfo = new JSONObject();
                            try {
                                payInfo.put("sdk_info", payParams);
                                // pay_way is 1 when the activity's pay type is wx and 2 otherwise,
                                // so on this wx path it is 1.
                                payInfo.put("pay_way", "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) ? 1 : 2);
                                checkoutRequest.put("data", payInfo);
                                PayBridge payBridge = new PayBridge(context, "10000", appId, checkoutRequest, null);
                                payBridge.pay();
                                setWaitingForPayResult(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A WeChat API that is missing or reports the app as not installed shows
                        // the not-installed toast, and the activity is not marked as waiting.
                        CJPayUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.tt_cj_pay_wx_un_install), 0);
                    }
                }
            } else if ("alipay".equals(payType)) {
                // The alipay path builds the same data wrapper and calls PayBridge without
                // checking the appid or an installed app.
                JSONObject checkoutRequest = new JSONObject();
                JSONObject payInfo = new JSONObject();
                try {
                    final String appId = payParams.optString("appid");
                    payInfo.put("sdk_info", payParams);
                    // While the activity's pay type is still alipay, this evaluates to pay_way 2.
                    payInfo.put("pay_way", "wx".equals(((TTCJPayCheckoutCounterActivity) getActivity()).getPayType()) ? 1 : 2);
                    checkoutRequest.put("data", payInfo);
                    PayBridge payBridge = new PayBridge(context, "10000", appId, checkoutRequest, null);
                    payBridge.pay();
                    setWaitingForPayResult(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * wx sets the activity's waiting-for-result flag and alipay sets its processing-pay flag. Any
     * other pay type changes neither.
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
     * Sends the sms_check_next event with result "1" after a CD0000 trade_confirm and "0" after
     * the other coded replies, when a listener is set.
     */
    private void reportSmsCheckNext(String result) {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        params.put("result", result);
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_sms_check_next", params);
        }
    }
}
