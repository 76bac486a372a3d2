/*
 * Shows the full list of payment choices for the current order as a page inside the checkout
 * activity. Rows are rebuilt from the shared CashierManager.orderInfo pay-type data through the
 * activity's build helpers and handed to a PaymentMethodAdapter; they are rebuilt again each time
 * the fragment comes back into view. Picking a row either opens the add-card page or sends the new
 * pay-type rank to the gateway and then leaves through the back button. A footer row, added only
 * when card binding is enabled, starts card binding. initViews must run before updateView or
 * buildPaymentMethods, because both use the adapter and the footer that it creates.
 */
package com.android.ttcjpaysdk.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.parser.CampaignInfo;
import com.android.ttcjpaysdk.parser.CheckoutParams;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.PayTypeInfo;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentMethodFragment extends BaseFragment {

    private LinearLayout rootView;
    private ImageView backView;
    private TextView titleView;
    private ListView paymentListView;
    private PaymentMethodAdapter adapter;
    private RelativeLayout addCardLayout;
    private ImageView addIconMask;
    private ImageView addArrowMask;
    private TextView addText;
    private TextView addSubText;
    private TextView addSubTextIcon;
    /**
     * Holds only the latest rank-update call, which is the one onDestroyView cancels; a newer call
     * replaces the reference to an earlier one.
     */
    private NetworkCall request;
    /**
     * The rows currently shown; buildPaymentMethods fills this list, and the adapter's
     * onMethodListUpdated callback replaces its contents.
     */
    private ArrayList<CheckoutPayInfo> paymentMethods = new ArrayList<>();
    /**
     * Chooses which methods to list: "balanceAndBankCard" leaves out the alipay and wx rows and
     * uses the card title. setPayType must be called before initViews, because the title is chosen
     * only there.
     */
    private String payType = "allPayment";

    /**
     * A showStyle of 1 swaps the back arrow for a close icon. initPresenter also passes this
     * result as needAnim, so in that style the first display is animated.
     */
    private boolean shouldShowCloseIcon() {
        return CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1;
    }

    @Override
    public void onDestroyView() {
        // The last rank request is cancelled only while the network client exists and the context
        // is still valid.
        if (NetworkClient.getInstance() != null && context != null && CJPayUtils.isContextValid(context)) {
            if (request != null) {
                NetworkClient.getInstance().cancel(request);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view rebuilds the rows from the current order info, without
            // animation.
            updateView(false);
        }
    }

    private void reportPageImpression() {
        Map<String, String> params = CashierUtils.getCashierParams(getActivity());
        if (CashierManager.orderInfo != null) {
            // method_num counts built rows while method_list names channels, so the two can
            // differ: with the channels balance and quickpay and two bound cards, method_num is 3
            // and method_list is "balance,quickpay".
            params.put("method_num", String.valueOf(paymentMethods.size()));
            String methodList = "";
            for (int i = 0; i < CashierManager.orderInfo.payTypeInfo.payChannels.size(); i++) {
                methodList += CashierManager.orderInfo.payTypeInfo.payChannels.get(i);
                if (i != CashierManager.orderInfo.payTypeInfo.payChannels.size() - 1) {
                    methodList += ",";
                }
            }
            params.put("method_list", methodList);
        }
        // The event is sent only when a listener is registered with the CashierManager instance.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_method_page_imp", params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_payment_method_layout;
    }

    @Override
    protected void initPresenter() {
        updateView(shouldShowCloseIcon());
    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView.findViewById(R.id.tt_cj_pay_payment_method_root_view);
        // The page starts hidden; setLoading makes it visible once the rows are built.
        this.rootView.setVisibility(View.GONE);
        backView = rootView.findViewById(R.id.tt_cj_pay_back_view);
        if (shouldShowCloseIcon()) {
            backView.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_close);
        } else {
            backView.setImageResource(R.drawable.tt_cj_pay_icon_titlebar_left_arrow);
        }

        titleView = rootView.findViewById(R.id.tt_cj_pay_middle_title);
        if ("balanceAndBankCard".equals(payType)) {
            titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_title_more_card));
        } else {
            titleView.setText(getActivity().getResources().getString(R.string.tt_cj_pay_title_more_payment));
        }

        paymentListView = rootView.findViewById(R.id.tt_cj_pay_payment_method_list_view);
        adapter = new PaymentMethodAdapter(context, 1);
        adapter.setListener(new PaymentMethodAdapter.OnMethodSelectedListener() {
            @Override
            public void onMethodListUpdated(List<CheckoutPayInfo> newDataList) {
                // A null or empty update is ignored and the previous rows stay. Each selected item
                // is pushed to the activity as its pay info, so if several are selected the last
                // one wins.
                if (newDataList != null && newDataList.size() > 0) {
                    paymentMethods.clear();
                    for (CheckoutPayInfo item : newDataList) {
                        paymentMethods.add(item);
                        if(item.selected){
                            ((TTCJPayCheckoutCounterActivity)getActivity()).setPayInfo(item);
                        }
                    }
                }
            }

            @Override
            public void onMethodSelected(CheckoutPayInfo method) {
                // A quickpay card with cardLevel 2 opens the add-card page for that card id. Any
                // other choice is sent as the new pay-type rank, then closes this page the same way
                // the back button does.
                if (method != null
                        && "quickpay".equals(method.type)
                        && method.cardLevel == 2) {
                    if (getActivity() != null) {
                        ((TTCJPayCheckoutCounterActivity)getActivity()).openAddCardPage(method.payId);
                    }
                } else {
                    if (method != null) {
                        updatePaymentRank(method.type);
                    }
                    if (backView != null) {
                        backView.performClick();
                    }
                }
            }
        });
        paymentListView.setAdapter(adapter);
        View addCardFooter = getActivity().getLayoutInflater().inflate(R.layout.tt_cj_pay_view_add_bank_card_footer_layout, null);
        addCardLayout = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_layout);
        addIconMask = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_icon_mask);
        addArrowMask = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_arrow_mask);
        addText = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_text);
        addSubTextIcon = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_sub_text_icon);
        addSubText = addCardFooter.findViewById(R.id.tt_cj_pay_bank_card_add_sub_text);
        if (CashierManager.orderInfo != null) {
            // A campaign label takes precedence over the bind-card discount message; with neither,
            // both sub text views are hidden.
            CampaignInfo campaignInfo = CashierUtils.findCampaign(null, 3);
            if (campaignInfo != null && !TextUtils.isEmpty(campaignInfo.label)) {
                addSubText.setVisibility(View.GONE);
                addSubTextIcon.setVisibility(View.VISIBLE);
                addSubTextIcon.setText(campaignInfo.label);
            } else if (!TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.quickPay.discountBindCardMsg)) {
                addSubTextIcon.setVisibility(View.GONE);
                addSubText.setVisibility(View.VISIBLE);
                addSubText.setText(CashierManager.orderInfo.payTypeInfo.quickPay.discountBindCardMsg);
            } else {
                addSubText.setVisibility(View.GONE);
                addSubTextIcon.setVisibility(View.GONE);
            }
        }

        // showStyle 3 changes the default text colours; a theme colour from the order, when
        // present, overrides the sub text default.
        String subTextDefaultColor = "#999999";
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 3) {
            addText.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_black_64));
            subTextDefaultColor = "#80161823";
        } else {
            addText.setTextColor(getActivity().getResources().getColor(R.color.tt_cj_pay_color_black_34));
        }

        try {
            if (CashierManager.orderInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMsgColor)) {
                addSubText.setTextColor(Color.parseColor(CashierManager.orderInfo.showConf.theme.payTypeMsgColor));
            } else {
                addSubText.setTextColor(Color.parseColor(subTextDefaultColor));
            }
        } catch (Exception e) {
            addSubText.setTextColor(Color.parseColor(subTextDefaultColor));
        }

        CJPayUtils.applyIconColor(addSubTextIcon, getActivity(), true, 5);
        addIconMask.setVisibility(View.GONE);
        addArrowMask.setVisibility(View.GONE);
        // The footer joins the list only when enableBindCard is "1"; otherwise addCardLayout is
        // built but never placed in the list.
        if (CashierManager.orderInfo != null && "1".equals(CashierManager.orderInfo.payTypeInfo.quickPay.enableBindCard)) {
            paymentListView.addFooterView(addCardLayout);
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners(View rootView) {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Closing goes through the activity's back handling, which onMethodSelected
                    // also reaches through performClick.
                    getActivity().onBackPressed();
                }
            }
        });
        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((TTCJPayCheckoutCounterActivity)getActivity()).openWebOrToast(2);
                }
            }
        });
    }

    public void updatePaymentRank(String type) {
        // Nothing is sent without an order, an attached activity and a non-empty type.
        if (CashierManager.orderInfo != null && getActivity() != null && !TextUtils.isEmpty(type)) {
            NetworkCallback callback = new NetworkCallback() {
                @Override
                public void onResponse(NetworkCall call, JSONObject response) {
                    // Only a response is handled; the saved pre-selected payment is tied to the
                    // type that was sent.
                    CashierUtils.savePreSelectedPayment(getActivity(), response, type);
                }
            };

            CheckoutParams checkoutParams = CashierUtils.buildSignRequest(getActivity(), type);
            final String url = CashierUtils.getGatewayUrl(false);
            NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
            builder.setCallback(callback);
            // The request is sent quietly with no loading indicator, and onMethodSelected closes
            // the page right after without waiting for the reply.
            builder.setShowLoading(false);
            builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.update_paytype_rank", checkoutParams.toJson(), null));
            builder.setUrl(url);
            builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.update_paytype_rank"));
            request = builder.build();
            request.execute(false);
        }
    }

    /**
     * With no order the view is left untouched; otherwise the rows are rebuilt and the page is
     * shown.
     */
    private void updateView(boolean needAnim) {
        if (CashierManager.orderInfo == null) return;
        buildPaymentMethods(CashierManager.orderInfo.payTypeInfo);
        setLoading(needAnim, true);
    }


    @Override
    public void setLoading(boolean needAnim, boolean show) {
        if (getActivity() != null) {
            if (needAnim) {
                // The animation is queued on the view rather than run inline, so it starts from
                // the UI thread's message loop once the current work is done.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                    }
                });
            } else {
                // Without animation, the status bar style is set before the page is shown.
                if (show) {
                    ((TTCJPayCheckoutCounterActivity)getActivity()).setStatusBarStyle(1);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }

        // Every show reports an impression, including each return to view through onHiddenChanged
        // and calls made while no activity is attached.
        if (show) {
            reportPageImpression();
        }
    }

    /**
     * 组装对应的list
     */
    private void buildPaymentMethods(PayTypeInfo payTypes) {
        // The list is cleared first, so with no channels it stays empty; the early return also
        // skips setItems, which leaves the adapter with whatever it showed before.
        paymentMethods.clear();

        if (payTypes == null || payTypes.payChannels == null || payTypes.payChannels.size() <= 0) {
            return;
        }

        final int size = payTypes.payChannels.size();

        // Rows follow the payChannels order; unknown channel names add nothing, and quickpay adds
        // one row for each bound card, passing its index j.
        for (int i = 0; i < size; i++) {
            final String payType = payTypes.payChannels.get(i);
            if ("alipay".equals(payType)) {
                //银行卡tab下，不需要去添加apyinfo到展示列表当中
                if (!"balanceAndBankCard".equals(this.payType) && getActivity() != null) {
                    paymentMethods.add(((TTCJPayCheckoutCounterActivity)getActivity()).buildAlipayPayInfo(payTypes, false));
                }
            } else if ("wx".equals(payType)) {
                //银行卡tab下，不需要去添加wxpayinfo到展示列表当中
                if (!"balanceAndBankCard".equals(this.payType) && getActivity() != null) {
                    paymentMethods.add(((TTCJPayCheckoutCounterActivity)getActivity()).buildWxPayInfo(payTypes, false));
                }
            } else if ("balance".equals(payType)) {
                if (getActivity() != null) {
                    paymentMethods.add(((TTCJPayCheckoutCounterActivity)getActivity()).buildBalancePayInfo(payTypes, false, true));
                }
            } else if ("quickpay".equals(payType)) {
                if (payTypes.quickPay.cards.size() > 0) {
                    for (int j = 0; j < payTypes.quickPay.cards.size(); j++) {
                        paymentMethods.add(((TTCJPayCheckoutCounterActivity)getActivity()).buildCardPayInfo(payTypes, payTypes.quickPay.cards.get(j), false, true, j));
                    }
                }
            }
        }
        adapter.setItems(paymentMethods);
        // The footer is made visible on every rebuild; whether it is in the list at all was
        // decided in initViews.
        addCardLayout.setVisibility(View.VISIBLE);
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSelectedPayType(String type) {
        // Only the first item whose payType equals type is selected and all others are cleared;
        // for example, with rows whose payTypes are A, B, B and type B, only the second row ends
        // up selected. The updated list is then pushed back to the adapter.
        boolean found = false;
        for (CheckoutPayInfo item : paymentMethods) {
            item.selected = !found && type.equals(item.payType);
            found = found || item.selected;
        }
        adapter.setItems(paymentMethods);
    }
}
