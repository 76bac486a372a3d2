/*
 * Shows a list of discount offers and lets the user pick one. Items come either from setDiscounts
 * or from loadDiscounts, which reads the shared order info in CashierManager. getView binds each
 * item's name, summary, amount, expiry and checked state, and dims and locks items whose status is
 * "0". Tapping a usable row or its checkbox flips that item's selected flag in place and clears
 * every item with a different id. It then redraws the list and reports the whole list to the
 * registered DiscountSelectionListener.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.DiscountItem;
import com.android.ttcjpaysdk.util.CJPayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DiscountItem> discounts = new ArrayList<DiscountItem>();

    private Context context;

    /**
     * Optional; when it is null, taps still toggle selection but no one is told.
     */
    private DiscountSelectionListener listener;

    public DiscountAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return discounts == null ? 0 : discounts.size();
    }

    @Override
    public Object getItem(int index) {
        return getDiscount(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final DiscountItem item = getDiscount(index);

        DiscountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tt_cj_pay_item_discount_layout, null);
            holder = new DiscountViewHolder();

            holder.valueView = convertView.findViewById(R.id.tt_cj_pay_discount_value);
            holder.unitView = convertView.findViewById(R.id.tt_cj_pay_discount_unit);
            holder.typeView = convertView.findViewById(R.id.tt_cj_pay_discount_type_des);
            holder.contentView = convertView.findViewById(R.id.tt_cj_pay_discount_content);
            holder.checkboxLayout = convertView.findViewById(R.id.tt_cj_pay_discount_checkbox_layout);
            holder.checkBox = convertView.findViewById(R.id.tt_cj_pay_discount_checkbox);
            holder.deadlineView = convertView.findViewById(R.id.tt_cj_pay_discount_deadline);

            convertView.setTag(holder);
        } else {
            holder = (DiscountViewHolder) convertView.getTag();
        }
        
        //优惠类型
        if (!TextUtils.isEmpty(item.discountName)) {
            holder.typeView.setText(item.discountName);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the name takes, so the row layout does
            // not shift when the name is missing.
            holder.typeView.setVisibility(View.INVISIBLE);
        }
        
        //优惠内容
        if (!TextUtils.isEmpty(item.discountAbstract)) {
            holder.contentView.setText(item.discountAbstract);
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.INVISIBLE);
        }

        //优惠金额
        if (item.discountAmount > 0) {
            holder.valueView.setText(CJPayUtils.formatAmount(item.discountAmount));
            holder.valueView.setVisibility(View.VISIBLE);
        } else {
            holder.valueView.setVisibility(View.INVISIBLE);
        }

        // The checkbox and its frame are set on every bind in both branches, because a recycled
        // row would otherwise show a stale check.
        if (item.selected) {
            CJPayUtils.setCheckedBackground(holder.checkboxLayout);
            holder.checkBox.setChecked(item.selected);
        } else {
            holder.checkboxLayout.setBackgroundColor(Color.parseColor("#00000000"));
            holder.checkBox.setChecked(item.selected);
        }

        // 0--不可使用
        if ("0".equals(item.status)) {
            holder.checkBox.setEnabled(false);
            convertView.setOnClickListener(null);
            holder.checkboxLayout.setVisibility(View.GONE);
            holder.valueView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_red_opacity_30));
            holder.unitView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_red_opacity_30));
            holder.typeView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_black_34_opacity_30));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153_opacity_30));
            holder.deadlineView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153_opacity_30));
            // discountEndTime is in seconds and is multiplied by 1000 to give the milliseconds
            // SimpleDateFormat expects, so 1,500 becomes 1,500,000; zero or less hides the
            // deadline line.
            if(item.discountEndTime > 0) {
                //优惠过期时间
                if (!TextUtils.isEmpty(formatDate(item.discountEndTime *1000L))) {
                    holder.deadlineView.setText(formatDate(item.discountEndTime *1000L) + context.getResources().getString(R.string.tt_cj_pay_discount_deadline));
                    holder.deadlineView.setVisibility(View.VISIBLE);
                } else {
                    holder.deadlineView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.deadlineView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Usable rows restore the full colours and the visible checkbox, undoing anything a
            // recycled unusable row may have set.
            holder.checkBox.setEnabled(true);
            holder.checkboxLayout.setVisibility(View.VISIBLE);
            holder.valueView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_red));
            holder.unitView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_red));
            holder.typeView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_black_34));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
            holder.deadlineView.setTextColor(context.getResources().getColor(R.color.tt_cj_pay_color_gray_153));
            if(item.discountEndTime > 0) {
                //优惠过期时间
                if (!TextUtils.isEmpty(formatDate(item.discountEndTime *1000L))) {
                    holder.deadlineView.setText(formatDate(item.discountEndTime *1000L) + context.getResources().getString(R.string.tt_cj_pay_discount_deadline));
                    holder.deadlineView.setVisibility(View.VISIBLE);
                } else {
                    holder.deadlineView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.deadlineView.setVisibility(View.INVISIBLE);
            }

            // New listeners are made on each bind so they capture this position's item rather than
            // whatever the recycled view showed before.
            convertView.setOnClickListener(createClickListener(item));
            holder.checkBox.setOnClickListener(createClickListener(item));
        }
        return convertView;
    }

    public void setDiscounts(List<DiscountItem> items) {
        // Null or empty input is ignored and the current rows stay; otherwise the list is
        // replaced.
        if (items == null || items.size() == 0) return;

        this.discounts.clear();
        // addAll keeps the same item objects, so selection changes made by the click listener also
        // show in the caller's list, including the order info list used by loadDiscounts.
        this.discounts.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 加载优惠信息
     */
    public void loadDiscounts() {
        // CashierManager.orderInfo and its discountInfo must be set before this is called.
        setDiscounts(CashierManager.orderInfo.discountInfo.discounts);
    }

    public DiscountItem getDiscount(int index) {
        return discounts.get(index);
    }

    private String formatDate(long time) {
        // A new formatter is made on each call; the long is boxed and taken as epoch milliseconds,
        // and the day is worked out in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(time);
    }

    private View.OnClickListener createClickListener(final DiscountItem discount) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (discount != null) {
                    // Tapping a selected item unselects it and leaves none selected; tapping an
                    // unselected item selects it and clears every item whose discountId differs.
                    if (discount.selected) {
                        discount.selected = false;
                    } else {
                        discount.selected = true;
                        //清除其他优惠券
                        for (DiscountItem item : discounts) {
                            if (!item.discountId.equals(discount.discountId)) {
                                item.selected = false;
                            }
                        }
                    }

                    // The list is redrawn after every toggle so each row's checkbox follows the
                    // flags.
                    notifyDataSetChanged();

                    if (listener != null) {
                        // The listener gets the adapter's own list, not a copy, after every
                        // toggle; onDiscountSelected follows only when the tapped item ends up
                        // selected.
                        listener.onDiscountsChanged(discounts);
                        if (discount.selected) {
                            listener.onDiscountSelected();
                        }
                    }
                }
            }
        };
    }

    public void setListener(DiscountSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for selection taps; createClickListener decides when each one fires.
     */
    public interface DiscountSelectionListener {
        void onDiscountSelected();
        void onDiscountsChanged(List<DiscountItem> items);
    }

    private class DiscountViewHolder {
        TextView valueView;
        TextView unitView;
        TextView typeView;
        TextView contentView;
        FrameLayout checkboxLayout;
        CheckBox checkBox;
        TextView deadlineView;
    }
}
