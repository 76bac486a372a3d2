/*
 * Shows the order's discounts in a full-screen list and keeps a local copy in step with the user's
 * selection. initViews copies the discounts from the cashier's order info, then sets up a
 * DiscountAdapter. The adapter's listener replaces that copy when the selection changes and goes
 * back when a discount is picked. setLoading shows or hides the root, either animated or at once.
 */
package com.android.ttcjpaysdk.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.DiscountItem;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends BaseFragment {

    private LinearLayout rootView;
    private ImageView backView;

    private ListView listView;
    private DiscountAdapter adapter;
    /**
     * Updated from the adapter's selection through onDiscountsChanged.
     */
    private ArrayList<DiscountItem> discounts = new ArrayList<DiscountItem>();//代金券信息

    @Override
    protected int getLayoutId() {
        return R.layout.tt_cj_pay_fragment_payment_full_screen_discount_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {}

    /**
     * Unlike the agreement screens, nothing here calls setLoading, so the root is shown only when
     * setLoading is called on this fragment.
     */
    @Override
    protected void initPresenter() {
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
    }

    @Override
    protected void initViews(View view) {
        discounts.clear();
        // Cleared and refilled from the order info each time the views are built, so a rebuilt
        // view does not keep old entries.
        discounts.addAll(CashierManager.orderInfo.discountInfo.discounts);

        rootView = (LinearLayout) view.findViewById(R.id.tt_cj_pay_payment_discount_root_view);
        backView = (ImageView) view.findViewById(R.id.tt_cj_pay_back_view);

        listView = (ListView) view.findViewById(R.id.tt_cj_pay_discount_listview);
        adapter = new DiscountAdapter(context);
        adapter.setListener(new DiscountAdapter.DiscountSelectionListener() {
            @Override
            public void onDiscountsChanged(List<DiscountItem> discountItems) {
                // A null or empty selection is ignored, so the list keeps the last non-empty
                // selection.
                if (discountItems != null && discountItems.size() > 0) {
                    discounts.clear();
                    for (DiscountItem discountItem : discountItems) {
                        discounts.add(discountItem);
                    }
                }
            }

            @Override
            public void onDiscountSelected() {
                // Picking a discount closes the screen by clicking the back view, which calls the
                // activity's onBackPressed.
                if (backView != null)
                    backView.performClick();
            }
        });
        listView.setAdapter(adapter);
        // Called only after the listener is set and the adapter is attached to the list view.
        adapter.loadDiscounts();
    }

    @Override
    public void setLoading(final boolean needAnim, final boolean show) {
    if (getActivity() != null) {
        if (needAnim) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    CJPayUtils.playAnimation(rootView, show, getActivity(), CashierUtils.createEmptyListener(show, getActivity()));
                }
            });
        } else {
            // When showing without animation, this also sets status bar style 5.
            if (show) {
                ((TTCJPayCheckoutCounterActivity) getActivity()).setStatusBarStyle(5);
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }
    }
}
