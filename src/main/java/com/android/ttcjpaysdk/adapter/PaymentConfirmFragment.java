/*
 * Runs the cashier's confirm page inside TTCJPayCheckoutCounterActivity and starts the pay from
 * it. The fragment does not hold the chosen method itself. Row taps, setPayTypeInfo and resetView
 * all write it to the activity, and updateView reads it back together with
 * CashierManager.orderInfo to rebuild the rows and the payable amount. The confirm button routes
 * by that pay info, either to another step of the activity or to confirmTrade, which posts
 * tp.cashdesk.trade_confirm and passes the answer to handleConfirmResponse. The closing and
 * inProgress flags block taps on the discount row and the confirm button while the page closes or
 * a confirm is out.
 */
package com.android.ttcjpaysdk.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.DiscountItem;
import com.android.ttcjpaysdk.parser.PasswordVerifyResult;
import com.android.ttcjpaysdk.parser.PayRequestParams;
import com.android.ttcjpaysdk.parser.PayTypeInfo;
import com.android.ttcjpaysdk.pay.PayBridge;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Step 0, the main page: the amount to pay, the pay methods (wx and alipay rows, balance and the
 * bank card merged into one row), the chosen discount and the confirm button. The chosen method
 * is the activity's pay info.
 */
public class PaymentConfirmFragment extends BaseFragment {
    /**
     * The whole page. setLoading shows, hides or animates it, and onOrientationChanged lays it out
     * again.
     */
    private View rootView;
    /**
     * The activity hides and shows this bar through hideBottomView and showBottomView; showing it
     * also redraws the page.
     */
    private View bottomView;
    private TextView amountView;
    private TextView discountView;
    private PaymentMethodAdapter adapter;
    /**
     * Rows handed to the adapter. Every updateView clears and rebuilds the list, in the order of
     * payChannels.
     */
    private List<CheckoutPayInfo> methods = new ArrayList<>();
    /**
     * True from the moment trade_confirm is sent until its answer is handled. It is volatile so a
     * read from any thread sees the latest value.
     */
    private volatile boolean inProgress;
    /**
     * Set by the activity through setClosing. While true, taps on the discount row and the confirm
     * button do nothing.
     */
    private boolean closing;
    private boolean subPageClosing;

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_payment_confirm_layout;
    }

    @Override
    protected void initViews(View view) {
        rootView = view.findViewById(R.id.tt_cj_pay_payment_confirm_root_view);
        bottomView = view.findViewById(R.id.tt_cj_pay_confirm_bottom_layout);
        amountView = (TextView) view.findViewById(R.id.tt_cj_pay_confirm_amount);
        discountView = (TextView) view.findViewById(R.id.tt_cj_pay_confirm_discount);
        ((ImageView) view.findViewById(R.id.tt_cj_pay_back_view)).setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_close);
        ((TextView) view.findViewById(R.id.tt_cj_pay_middle_title)).setText(R.string.tt_cj_pay_pay_title);
        adapter = new PaymentMethodAdapter(context, 0);
        adapter.setListener(new PaymentMethodAdapter.OnMethodSelectedListener() {
            @Override
            public void onMethodSelected(CheckoutPayInfo checkoutPayInfo) {
                // The activity owns the choice and updateView reads it back from there, so the
                // choice must be stored before the redraw.
                activity().setPayInfo(checkoutPayInfo);
                updateView();
            }

            @Override
            public void onMethodListUpdated(List<CheckoutPayInfo> list) {
            }
        });
        ((ListView) view.findViewById(R.id.tt_cj_pay_payment_confirm_list_view)).setAdapter(adapter);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initPresenter() {
        // A default method is picked only when the activity has none yet, so an existing choice is
        // kept.
        setPayTypeInfo(CashierManager.orderInfo == null ? null : CashierManager.orderInfo.payTypeInfo,
                activity().getPayInfo() == null);
        // Shows the page at once, without the animation.
        setLoading(false, true);
    }

    @Override
    protected void initListeners(View view) {
        view.findViewById(R.id.tt_cj_pay_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon behaves like the system back key and leaves the handling to the
                // activity.
                getActivity().onBackPressed();
            }
        });
        discountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the page is closing or a confirm is out; otherwise the activity
                // switches to step 5.
                if (!closing && !inProgress) {
                    activity().switchStepByStatus(-1, 5, true);
                }
            }
        });
        view.findViewById(R.id.tt_cj_pay_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap confirms only when the page is not closing, no confirm is in flight and
                // CJPayUtils.isClickValid returns true.
                if (!closing && !inProgress && CJPayUtils.isClickValid()) {
                    confirm();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page comes back into view it redraws from the activity's pay info and the
        // order, since either may have changed while it was hidden.
        if (!hidden) {
            subPageClosing = false;
            updateView();
        }
    }

    @Override
    public void setLoading(boolean animated, boolean show) {
        // Called from initPresenter and onHideFragment. Without an activity there is no page to
        // show or status bar to style.
        if (getActivity() == null) {
            return;
        }
        if (animated) {
            // On the animated path, CJPayUtils.playAnimation does the show or hide with a listener
            // from CashierUtils, and visibility is not set here.
            CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
        } else {
            if (show) {
                // Status bar style 0 is set only when the page is shown without animation.
                activity().setStatusBarStyle(0);
            }
            rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cast assumes the host is TTCJPayCheckoutCounterActivity, and the result is null once the
     * fragment is detached.
     */
    private TTCJPayCheckoutCounterActivity activity() {
        return (TTCJPayCheckoutCounterActivity) getActivity();
    }

    /**
     * The balance and card row is the chosen one of the two, or else balance, or else the first card.
     */
    private void updateView() {
        // Listeners and show hooks can call this before the order exists or after the fragment is
        // detached; returning early leaves the last drawn state on screen.
        if (CashierManager.orderInfo == null || getActivity() == null) {
            return;
        }
        PayTypeInfo payTypes = CashierManager.orderInfo.payTypeInfo;
        CheckoutPayInfo current = activity().getPayInfo();
        CheckoutPayInfo merged = null;
        // Example: with channels [wx, balance, quickpay] and card X chosen, merged is X; with wx
        // chosen, merged is the balance row.
        if (current != null && ("balance".equals(current.type) || "quickpay".equals(current.type))) {
            merged = current;
        } else if (payTypes.payChannels.contains("balance")) {
            merged = activity().buildBalancePayInfo(payTypes, false, false);
        } else if (payTypes.quickPay.cards.size() > 0) {
            // Without balance, the first bound card stands for the row. With no card either,
            // merged stays null and the row is left out.
            merged = activity().buildCardPayInfo(payTypes, payTypes.quickPay.cards.get(0), false, false, 0);
        }
        methods.clear();
        // Every channel other than wx and alipay maps to the one merged row. The contains check
        // keeps that row from being added twice when both balance and quickpay are listed.
        for (String type : payTypes.payChannels) {
            if ("wx".equals(type)) {
                methods.add(activity().buildWxPayInfo(payTypes, false));
            } else if ("alipay".equals(type)) {
                methods.add(activity().buildAlipayPayInfo(payTypes, false));
            } else if (merged != null && !methods.contains(merged)) {
                methods.add(merged);
            }
        }
        adapter.setItems(methods);

        // The payable amount is the trade amount minus the first selected discount minus the
        // chosen method's campaign reduction.
        int amount = CashierManager.orderInfo.tradeInfo.tradeAmount;
        // The discount row shows only when the order has discounts. Its text falls back to the
        // bare label when no discount is selected.
        discountView.setVisibility(CashierManager.orderInfo.discountInfo.discounts.isEmpty() ? View.GONE : View.VISIBLE);
        discountView.setText(R.string.tt_cj_pay_discount);
        // Only the first selected discount counts, because break stops at it.
        for (DiscountItem item : CashierManager.orderInfo.discountInfo.discounts) {
            if (item.selected) {
                amount -= item.discountAmount;
                discountView.setText(getString(R.string.tt_cj_pay_discount) + "  " + item.discountName
                        + "  -¥" + CJPayUtils.formatAmount(item.discountAmount));
                break;
            }
        }
        // campaign takes precedence over balanceCampaign, so at most one of the two is subtracted.
        if (current != null && current.campaign != null) {
            amount -= current.campaign.reduce;
        } else if (current != null && current.balanceCampaign != null) {
            amount -= current.balanceCampaign.reduce;
        }
        // Example: 1000 with a 300 discount and an 800 campaign gives -100, which shows as 0.00
        // rather than a negative price.
        amountView.setText("¥" + (amount <= 0 ? "0.00" : CJPayUtils.formatAmount(amount)));
    }

    /**
     * Card rows that need SMS and no password go to step 4; the other balance and card payments,
     * and wx or alipay with a password, go to step 2. wx and alipay without one are confirmed here.
     */
    private void confirm() {
        CheckoutPayInfo info = activity().getPayInfo();
        // With no method chosen, the tap does nothing.
        if (info == null) {
            return;
        }
        // cardLevel 2 is tested first, so such a card opens the add-card page with its payId
        // whatever its tags are.
        if ("quickpay".equals(info.type) && info.cardLevel == 2) {
            activity().openAddCardPage(info.payId);
        } else if (("wx".equals(info.type) || "alipay".equals(info.type)) && !"1".equals(info.tag)) {
            confirmTrade(info.type);
        } else if ("quickpay".equals(info.type) && "1".equals(info.extraTag) && !"1".equals(info.tag)) {
            // CashierManager only stores the interrupted flag; it is cleared for step 4 and set
            // for step 2, and others read it through isInterrupted.
            CashierManager.getInstance().setInterrupted(false);
            activity().switchStepByStatus(-1, 4, true);
        } else {
            CashierManager.getInstance().setInterrupted(true);
            activity().switchStepByStatus(-1, 2, true);
        }
    }

    /**
     * trade_confirm without a password; on CD0000 the channel data goes to the WeChat or Alipay
     * SDK.
     */
    private void confirmTrade(final String type) {
        // If no request can be built, nothing is sent and inProgress stays false, so the button
        // stays usable.
        PayRequestParams params = CashierUtils.buildPayRequest(getActivity());
        if (params == null) {
            return;
        }
        String url = CashierUtils.getGatewayUrl(true);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, final JSONObject response) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleConfirmResponse(response, type);
                        }
                    });
                }
            }
        });
        // The same method name goes into the API params and into the headers built for this url.
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.trade_confirm", params.toJson(), null));
        builder.setUrl(url);
        builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.trade_confirm"));
        // Set just before sending, so taps on the button and the discount row stay blocked until
        // handleConfirmResponse clears the flag.
        inProgress = true;
        builder.build().execute(false);
    }

    /**
     * The first matching branch wins, in this order: CD0000, a dialog button, CD0001, CD2104 with
     * an auth url, then any message as a toast.
     */
    private void handleConfirmResponse(JSONObject response, String type) {
        // Cleared before the activity check, so the page is usable again even when the answer is
        // dropped below.
        inProgress = false;
        JSONObject data = response.optJSONObject("response");
        if (getActivity() == null) {
            return;
        }
        // If there is no "response" object, an "error_code" from NetworkCall means the call
        // failed; otherwise the gateway answered without one.
        if (data == null) {
            CJPayUtils.showToast(getActivity(), getString(response.has("error_code")
                    ? R.string.tt_cj_pay_network_error : R.string.tt_cj_pay_data_empty), 0);
            return;
        }
        PasswordVerifyResult result = CashdeskResponseParser.parsePasswordVerifyResult(data);
        if ("CD0000".equals(result.code)) {
            try {
                // channelData is a JSON string. Its pay_param object becomes sdk_info, and pay_way
                // is 1 for wx and 2 otherwise.
                JSONObject sdkInfo = new JSONObject(result.channelInfo.channelData).getJSONObject("pay_param");
                JSONObject payParams = new JSONObject().put("sdk_info", sdkInfo).put("pay_way", "wx".equals(type) ? 1 : 2);
                new PayBridge(getActivity(), "10000", sdkInfo.optString("appid"), new JSONObject().put("data", payParams), null).pay();
                // After the pay starts, wx marks the activity as waiting for a result and alipay
                // marks it as processing. A JSON error skips both and is only printed.
                if ("wx".equals(type)) {
                    activity().setWaitingForResult(true);
                } else {
                    activity().setProcessingPay(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("1".equals(result.buttonInfo.buttonStatus)) {
            activity().showInfoDialog(result.buttonInfo);
        } else if ("CD0001".equals(result.code)) {
            // Result code 108 is stored and sent to the host before every cashier activity is
            // closed.
            CashierManager.getInstance().setResultCode(108);
            CashierManager.getInstance().notifyResult();
            CashierUtils.finishAllCashierActivities(getActivity());
        } else if ("CD2104".equals(result.code) && !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.authUrl)) {
            // The order's auth url opens in the H5 page with a white status bar.
            startActivity(TTCJPayH5Activity.createIntent(getActivity(), CashierManager.orderInfo.userInfo.authUrl, "", true, "0", "#ffffff"));
        } else if (!TextUtils.isEmpty(result.msg)) {
            CJPayUtils.showToast(getActivity(), result.msg, 0);
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void refreshPayments() {
        updateView();
    }

    public void resetView() {
        // Clears only the choice and leaves the views as they are, so callers redraw afterwards,
        // as onCreateInterfaceDone does.
        activity().setPayInfo(null);
    }

    /**
     * With reset, the activity's pay type (else the first channel) becomes the chosen method.
     */
    public void setPayTypeInfo(PayTypeInfo payTypes, boolean reset) {
        // Without reset, the current choice is kept and only the view is redrawn.
        if (payTypes != null && reset) {
            String type = activity().getPayType();
            // Example: with no stored type and channels [alipay, wx], alipay is picked.
            if (TextUtils.isEmpty(type) && payTypes.payChannels.size() > 0) {
                type = payTypes.payChannels.get(0);
            }
            if ("wx".equals(type)) {
                activity().setPayInfo(activity().buildWxPayInfo(payTypes, true));
            } else if ("alipay".equals(type)) {
                activity().setPayInfo(activity().buildAlipayPayInfo(payTypes, true));
            } else if ("balance".equals(type)) {
                activity().setPayInfo(activity().buildBalancePayInfo(payTypes, true, false));
            } else if ("quickpay".equals(type) && payTypes.quickPay.cards.size() > 0) {
                activity().setPayInfo(activity().buildCardPayInfo(payTypes, payTypes.quickPay.cards.get(0), true, false, 0));
            }
        }
        updateView();
    }

    public void setSelectedPayType(String type) {
        // The type is stored in the activity first, because setPayTypeInfo reads it back from
        // there.
        activity().setPayType(type);
        setPayTypeInfo(CashierManager.orderInfo == null ? null : CashierManager.orderInfo.payTypeInfo, true);
    }

    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    public void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
        updateView();
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public void setSubPageClosing(boolean subPageClosing) {
        this.subPageClosing = subPageClosing;
    }

    public void onOrientationChanged(int orientation) {
        rootView.requestLayout();
    }

    public void onLiveDetectionSucceed(String payType) {
        // Sends trade_confirm directly, without the closing, inProgress and click checks that the
        // confirm button applies.
        confirmTrade(payType);
    }

    public void onHideFragment(boolean animated, boolean show) {
        setLoading(animated, show);
    }

    public void onCreateInterfaceDone() {
        // Clearing the choice first means a type that matches no branch in setPayTypeInfo leaves
        // no method chosen, instead of keeping the old one.
        resetView();
        setPayTypeInfo(CashierManager.orderInfo == null ? null : CashierManager.orderInfo.payTypeInfo, true);
    }
}
