/*
 * Backs a list of agreement rows: setAgreements copies items in, and getView binds each item's
 * title into a single-line label. When the item has a content URL, tapping the row opens that
 * agreement through the checkout activity. Rows are recycled through a view holder stored as the
 * inflated view's tag, so every bound field is reset on each bind.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.parser.AgreementItem;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AgreementItem> agreements = new ArrayList<AgreementItem>();
    private Context context;

    public AgreementAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return agreements == null ? 0 : agreements.size();
    }

    @Override
    public Object getItem(int index) {
        return getAgreement(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final AgreementItem item = getAgreement(index);

        AgreementViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tt_cj_pay_item_agreement_layout, null);
            holder = new AgreementViewHolder();

            holder.container = convertView.findViewById(R.id.tt_cj_pay_agreement_layout);
            holder.descView = convertView.findViewById(R.id.tt_cj_pay_agreement_desc);
            holder.descView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.descView.setSingleLine();
            // Caps the label at the screen width minus 66 dip, and the middle ellipsis keeps both
            // the start and the end of a long title; for example, if 66 dip is 198 px on a 1080 px
            // wide screen, the label stops at 882 px.
            holder.descView.setMaxWidth(CJPayUtils.getScreenWidth(context) - CJPayUtils.dipToPx(context, 66.0F));
            
            convertView.setTag(holder);
        } else {
            holder = (AgreementViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(item.title)) {
            holder.descView.setText(item.title);
        } else {
            // Clearing the text matters because a recycled row would otherwise keep the previous
            // item's title.
            holder.descView.setText("");
        }

        if (!TextUtils.isEmpty(item.contentUrl)) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the adapter was built with the checkout activity as
                    // its context; the URL and title are handed to the activity before the step
                    // switch is requested.
                    if (context != null && context instanceof TTCJPayCheckoutCounterActivity) {
                        ((TTCJPayCheckoutCounterActivity)context).setAgreementUrl(item.contentUrl);
                        ((TTCJPayCheckoutCounterActivity)context).setAgreementTitle(item.title);
                        ((TTCJPayCheckoutCounterActivity)context).switchStepByStatus(-1, 7, true);
                    }
                }
            });
        } else {
            // Dropping the listener stops a recycled row from opening the previous item's
            // agreement.
            holder.container.setOnClickListener(null);
        }
        return convertView;
    }

    public void setAgreements(List<AgreementItem> items) {
        // Null or empty input is ignored and the rows already shown stay; otherwise the list is
        // replaced, not appended to.
        if (items == null || items.size() == 0) return;

        this.agreements.clear();
        this.agreements.addAll(items);
        notifyDataSetChanged();
    }

    public AgreementItem getAgreement(int index) {
        return agreements.get(index);
    }

    private class AgreementViewHolder {
        RelativeLayout container;
        TextView descView;

    }
}
