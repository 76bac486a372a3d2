/*
 * Shows the user agreements of the first quick-pay card in a list and lets the user continue the
 * checkout. initViews hides the root, reads the agreements from the cashier's order info and
 * passes them to the adapter through setAgreements. initPresenter and a return from hidden show
 * the screen through setLoading. The next button marks the checkout as finishing and switches the
 * activity to another step, with a status that depends on whether the cashier was interrupted.
 */
package com.android.ttcjpaysdk.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.AgreementItem;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementListFragment extends BaseFragment {

    private RelativeLayout rootView;
    private ImageView backView;
    private TextView title;
    private ListView listView;
    private TextView nextBtn;
    private AgreementAdapter adapter;
    /**
     * The fragment's own copy of the agreements; the adapter is given this list, not the caller's.
     */
    private ArrayList<AgreementItem> agreements = new ArrayList<>();
    private volatile boolean loaded = false;

    @Override
    protected void initPresenter() {
        setLoading(false, true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            setLoading(false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_agreement_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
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
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes no step fragment first, and switches from step 6 with status 2 when the
                // cashier was interrupted, or status 4 otherwise.
                if (getActivity() != null && getActivity() instanceof TTCJPayCheckoutCounterActivity) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setCheckoutFinishing(true);

                    if (CashierManager.getInstance().isInterrupted()) {
                        ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(6, 2, true);
                    } else {
                        ((TTCJPayCheckoutCounterActivity) getActivity()).switchStepByStatus(6, 4, true);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        rootView = (RelativeLayout) view.findViewById(R.id.tt_cj_pay_agreement_root_view);
        // The root stays hidden until setLoading shows it.
        rootView.setVisibility(View.GONE);
        backView = (ImageView) view.findViewById(R.id.tt_cj_pay_back_view);
        title = (TextView) view.findViewById(R.id.tt_cj_pay_middle_title);
        title.setText(getActivity().getResources().getString(R.string.tt_cj_pay_read_agreement));

        listView = (ListView) view.findViewById(R.id.tt_cj_pay_agreement_list_view);
        adapter = new AgreementAdapter(context);
        listView.setAdapter(adapter);

        nextBtn = (TextView) view.findViewById(R.id.tt_cj_pay_agreement_next_btn);
        // Every link from the order info down to the first card's agreement list is checked. A
        // missing card or an empty list therefore leaves the adapter without data instead of
        // throwing.
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null &&
                CashierManager.orderInfo.payTypeInfo.quickPay != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null &&
                CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0 && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null &&
                CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements != null && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() > 0) {
            setAgreements(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements);
        }

        CJPayUtils.setTextViewState(nextBtn, true, true, 24);
    }

    @Override
    public void setLoading(final boolean needAnim, final boolean show) {
        if (getActivity() != null) {
            // The animated path is queued on rootView. The direct path sets status bar style 6
            // when showing.
            if (needAnim) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                    }
                });
            } else {
                if (show) {
                    ((TTCJPayCheckoutCounterActivity) getActivity()).setStatusBarStyle(6);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Null or empty input is ignored and the current list is kept. Otherwise the list is replaced,
     * not appended to, before the adapter gets it.
     */
    public void setAgreements(List<AgreementItem> agreements) {
        if (agreements != null && agreements.size() > 0) {
            this.agreements.clear();
            this.agreements.addAll(agreements);
            adapter.setAgreements(this.agreements);
        }
    }
}
