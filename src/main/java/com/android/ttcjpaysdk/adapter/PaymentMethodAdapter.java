/*
 * Binds CheckoutPayInfo entries to checkout list rows, using two layouts: a merged row for
 * balance, quickpay and addcard on page type 0, and a plain row for everything else. getView picks
 * the layout through getItemViewType and reuses the holder kept in the view tag. It then fills the
 * icons, titles, checkbox, enabled state, arrow and divider through the private helpers. Icons
 * come from ImageCache or are downloaded through ImageLoadCallback, and url tags on the icon views
 * stop late downloads from landing on recycled rows. Row clicks rewrite the selection and notify
 * the listener, detail clicks navigate through the hosting activity, and both send analytics
 * events.
 */
package com.android.ttcjpaysdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.android.ttcjpaysdk.util.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Display style is read from the static CashierManager.orderInfo on every bind, so a change there
 * shows only when rows are rebound. The selection lives in each item's selected flag, not in the
 * adapter.
 */
public class PaymentMethodAdapter extends BaseAdapter {
  /**
   * On each accepted selection, onMethodListUpdated receives the whole list after the selected
   * flags are rewritten, and onMethodSelected then receives the tapped item.
   */
  public interface OnMethodSelectedListener {
    void onMethodSelected(CheckoutPayInfo checkoutPayInfo);

    void onMethodListUpdated(List<CheckoutPayInfo> list);
  }

  /**
   * When false, rows and checkboxes get no select listener and checkboxes are disabled. The
   * balance and quickpay navigation clicks also check it, while the addcard navigation click does
   * not.
   */
  private boolean clickable = true;

  /**
   * Navigation and the page-0 reselect check run only when this is a
   * TTCJPayCheckoutCounterActivity; any other Context still gets rows bound.
   */
  private Context context;

  private LayoutInflater inflater;

  /**
   * setItems replaces the contents of this list, but the CheckoutPayInfo objects are shared with
   * the caller, so the selected flags written here are visible to the caller too.
   */
  private List<CheckoutPayInfo> items = new ArrayList<>();

  private OnMethodSelectedListener listener;

  /**
   * 0 is the main page: merged rows, the reselect shortcut, the choose-method event and the styled
   * dividers. 1 is the method page, with its own arrow and checkbox rules and the method-page
   * event. Any other value gets the plain defaults.
   */
  private int pageType;

  public PaymentMethodAdapter(Context context, int pageType) {
    this.context = context;
    this.pageType = pageType;
    this.inflater = LayoutInflater.from(context);
  }

  // Listener for the detail section and arrow of a merged balance / bank card row.
  private View.OnClickListener createNavigationClickListener(final CheckoutPayInfo item) {
    // A null item yields a null listener, which clears any listener left on a recycled view.
    // payType picks one of three actions, and any other payType does nothing on click.
    return item == null ? null : new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String payType = item.payType;
        // payType must be non-null, because a string switch on null throws NullPointerException.
        int action = -1;
        switch (payType) {
          case "quickpay":
            action = 1;
            break;
          case "balance":
            action = 0;
            break;
          case "addcard":
            action = 2;
            break;
        }
        // Only -1 reaches the default case and returns. Case 0 breaks out to the balance handling
        // after this switch.
        switch (action) {
          default:
            return;
          case 2:
            // Adding a card ignores the clickable flag; the method-page event is sent only on page
            // 1.
            if (PaymentMethodAdapter.this.context != null && PaymentMethodAdapter.this.context instanceof TTCJPayCheckoutCounterActivity) {
              ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).openWebOrToast(0);
              if (PaymentMethodAdapter.this.pageType == 1)
                PaymentMethodAdapter.this.reportMethodPageClick("添加银行卡");
            }
            return;
          case 1:
            if (PaymentMethodAdapter.this.context != null && PaymentMethodAdapter.this.context instanceof TTCJPayCheckoutCounterActivity && PaymentMethodAdapter.this.clickable) {
              ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).setDefaultPaymentType("balanceAndBankCard");
              ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).switchStepByStatus(-1, 1, true);
              PaymentMethodAdapter.this.reportMoreMethodClick("quickpay");
            }
            return;
          case 0:
            break;
        }
        // Balance does the same as quickpay: it sets the merged default type and calls
        // switchStepByStatus(-1, 1, true). Only the reported method name differs.
        if (PaymentMethodAdapter.this.context != null && PaymentMethodAdapter.this.context instanceof TTCJPayCheckoutCounterActivity && PaymentMethodAdapter.this.clickable) {
          ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).setDefaultPaymentType("balanceAndBankCard");
          ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).switchStepByStatus(-1, 1, true);
          PaymentMethodAdapter.this.reportMoreMethodClick("balance");
        }
      }
    };
  }

  /**
   * A fresh listener is made on every bind and replaces the previous one on the recycled view. A
   * null item makes the click do nothing.
   */
  private View.OnClickListener createSelectClickListener(final CheckoutPayInfo item) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (item == null)
          return;
        // The reselect shortcut runs only on page 0 inside the checkout activity. quickpay entries
        // are compared by payId and the others by payType alone. For example, a current quickpay
        // with payId "a" and a tapped quickpay with payId "b" do not match, so the selection goes
        // ahead.
        if (PaymentMethodAdapter.this.context instanceof TTCJPayCheckoutCounterActivity && PaymentMethodAdapter.this.pageType == 0) {
          CheckoutPayInfo checkoutPayInfo = ((TTCJPayCheckoutCounterActivity)PaymentMethodAdapter.this.context).getPayInfo();
          // The tapped method is already the selected one: only refresh.
          if (checkoutPayInfo != null && !TextUtils.isEmpty(checkoutPayInfo.payType) && (
            "quickpay".equals(checkoutPayInfo.payType) ? checkoutPayInfo.payId.equals(item.payId) : 
            checkoutPayInfo.payType.equals(item.payType))) {
            PaymentMethodAdapter.this.notifyDataSetChanged();
            return;
          } 
        } 
        // Every entry is rewritten: it stays selected only if both its payType and payId equal the
        // tapped item's, so all other entries are cleared.
        item.selected = true;
        for (CheckoutPayInfo checkoutPayInfo : PaymentMethodAdapter.this.items) {
          if (checkoutPayInfo.payType.equals(item.payType) && checkoutPayInfo.payId.equals(item.payId)) {
            checkoutPayInfo.selected = true;
          } else {
            checkoutPayInfo.selected = false;
          } 
        } 
        // The rows are redrawn first; the listener then gets the full list with the updated flags
        // before the tapped item.
        PaymentMethodAdapter.this.notifyDataSetChanged();
        if (PaymentMethodAdapter.this.listener != null) {
          PaymentMethodAdapter.this.listener.onMethodListUpdated(PaymentMethodAdapter.this.items);
          PaymentMethodAdapter.this.listener.onMethodSelected(item);
        } 
        // Page 0 reports the raw payType and stops there; page 1 instead maps the payType to a
        // fixed label.
        if (PaymentMethodAdapter.this.pageType == 0) {
          PaymentMethodAdapter.this.reportChooseMethodClick(item.payType);
          return;
        } 
        if (PaymentMethodAdapter.this.pageType == 1) {
          String iconName;
          int index = -1;
          // A string switch: the hash case narrows the match and the equals check confirms it. wx
          // gets 0, alipay 1, balance 2 and quickpay 3, and any other payType keeps -1.
          switch (item.payType.hashCode()) {
            case -339185956:
              if (item.payType.equals("balance"))
                index = 2; 
              break;
            case -1066391653:
              if (item.payType.equals("quickpay"))
                index = 3; 
              break;
            case -1414960566:
              if (item.payType.equals("alipay"))
                index = 1; 
              break;
            case 3809:
              if (item.payType.equals("wx"))
                index = 0; 
              break;
          } 
          // Each index from 0 to 3 picks its fixed label. -1 gives an empty string, which is still
          // reported.
          if (index != 0) {
            if (index != 1) {
              if (index != 2) {
                if (index != 3) {
                  iconName = "";
                } else {
                  iconName = "银行卡";
                } 
              } else {
                iconName = "余额";
              } 
            } else {
              iconName = "支付宝";
            } 
          } else {
            iconName = "微信";
          } 
          PaymentMethodAdapter.this.reportMethodPageClick(iconName);
        } 
      }
    };
  }

  /**
   * getItem and getView both go through this; a position outside 0..size-1 throws
   * IndexOutOfBoundsException.
   */
  public CheckoutPayInfo getItemAt(int position) {
    return this.items.get(position);
  }

  // Shows a cached icon or downloads it; the mask only follows when its tag still matches the url.
  private void loadIcon(String url, ImageView iconView, ImageView maskView, boolean masked) {
    // Callers set the url as the tag of both views before calling. On a cache hit the bitmap is
    // set at once, and the mask changes only if the mask tag still equals the url: masked true
    // hides it, false shows it.
    Bitmap bitmap = ImageCache.getBitmap(url);
    if (bitmap != null) {
      iconView.setImageBitmap(bitmap);
      if (url.equals(maskView.getTag())) {
        if (masked) {
          maskView.setVisibility(View.GONE);
        } else {
          maskView.setVisibility(View.VISIBLE);
        } 
      } 
    } else {
      // On a miss, an asynchronous request is started; ImageLoadCallback caches the bitmap and
      // posts it back, where the tag check is repeated.
      Request request = new Request.Builder().url(url).build();
      NetworkClient.getInstance().getClient().newCall(request).enqueue(new ImageLoadCallback(this, url, iconView, maskView, masked));
    } 
  }

  /**
   * Sends the more-method event with the cashier params plus method and method_list. The event
   * goes out only if CashierManager and its listener exist.
   */
  private void reportMoreMethodClick(String methodName) {
    Map<String, String> params = CashierUtils.getCashierParams(this.context);
    params.put("method", methodName);
    if (CashierManager.orderInfo != null) {
      String methodList = "";
      // A comma follows every channel but the last. For example, ["wx", "alipay", "quickpay"]
      // gives "wx,alipay,quickpay", and an empty list gives "".
      for (int i = 0; i < CashierManager.orderInfo.payTypeInfo.payChannels.size(); i++) {
        methodList = methodList + CashierManager.orderInfo.payTypeInfo.payChannels.get(i);
        if (i != CashierManager.orderInfo.payTypeInfo.payChannels.size() - 1) {
          methodList = methodList + ",";
        } 
      } 
      params.put("method_list", methodList);
    } 
    if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
      CashierManager.getInstance().getListener().onEvent("wallet_cashier_more_method_click", params); 
  }

  // Shows the first non-empty text in a single line; returns true when both are empty.
  private boolean setSingleTitle(TextView firstView, TextView secondView, String firstText, String secondText, int maxWidth) {
    // If either view or the context is null, the method also returns true without touching
    // anything. getView uses the result only to set the merged row's arrow margins.
    if (secondView != null && firstView != null && this.context != null) {
      if (!TextUtils.isEmpty(firstText)) {
        secondView.setVisibility(View.GONE);
        firstView.setVisibility(View.VISIBLE);
        if (this.context != null) {
          firstView.setMaxWidth(maxWidth);
          firstView.setEllipsize(TextUtils.TruncateAt.END);
          firstView.setSingleLine(true);
        } 
        firstView.setText(firstText);
        return false;
      } 
      if (!TextUtils.isEmpty(secondText)) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.VISIBLE);
        if (this.context != null) {
          secondView.setMaxWidth(maxWidth);
          secondView.setEllipsize(TextUtils.TruncateAt.END);
          secondView.setSingleLine(true);
        } 
        secondView.setText(secondText);
        return false;
      } 
      secondView.setVisibility(View.GONE);
      firstView.setVisibility(View.GONE);
    } 
    return true;
  }

  /**
   * A null view is ignored, and null or empty text hides the view.
   */
  private void setTextOrHide(TextView textView, String text) {
    if (textView == null)
      return; 
    if (!TextUtils.isEmpty(text)) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(text);
    } else {
      textView.setVisibility(View.GONE);
    } 
  }

  /**
   * The title's max width is the screen width, minus the recommend text measured with the
   * recommend view's paint, minus reservedDp in pixels. For example, on a 1080 px screen with a
   * 120 px label and 104 dp converting to 312 px, the title may take up to 648 px. An empty title
   * is hidden, and a null context leaves everything unchanged.
   */
  private void setTitleText(TextView titleView, TextView recommendView, String title, String recommendText, float reservedDp, boolean ellipsizeMiddle) {
    if (titleView != null && recommendView != null) {
      if (this.context == null)
        return; 
      if (!TextUtils.isEmpty(title)) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        int recommendWidth = 0;
        if (!TextUtils.isEmpty(recommendText))
          recommendWidth = (int)recommendView.getPaint().measureText(recommendText); 
        titleView.setMaxWidth(CJPayUtils.getScreenWidth(this.context) - recommendWidth - CJPayUtils.dipToPx(this.context, reservedDp));
        // ellipsizeMiddle is true only for quickpay titles, so both the start and the end of those
        // titles stay visible.
        if (ellipsizeMiddle) {
          titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
          titleView.setEllipsize(TextUtils.TruncateAt.END);
        } 
        titleView.setSingleLine(true);
      } else {
        titleView.setVisibility(View.GONE);
      } 
    } 
  }

  /**
   * Used only in style 3, which uses bundled drawables instead of downloads. Every payType other
   * than wx gets the alipay drawable, and masked true hides the mask.
   */
  private void setWxAliIcon(boolean isWx, ImageView iconView, ImageView maskView, boolean masked) {
    if (iconView == null || maskView == null)
      return; 
    if (isWx) {
      iconView.setImageResource(R.drawable.tt_cj_pay_icon_wx_two);
    } else {
      iconView.setImageResource(R.drawable.tt_cj_pay_icon_ali_two);
    } 
    if (masked) {
      maskView.setVisibility(View.GONE);
    } else {
      maskView.setVisibility(View.VISIBLE);
    } 
  }

  /**
   * A selected item gets the checked background from CJPayUtils, and an unselected one gets a
   * background with alpha 0. Both branches set the checkbox from the flag.
   */
  private void updateCheckBox(ViewHolder viewHolder, CheckoutPayInfo checkoutPayInfo) {
    if (viewHolder != null && checkoutPayInfo != null) {
      if (checkoutPayInfo.selected) {
        CJPayUtils.setCheckedBackground(viewHolder.checkboxLayout);
        viewHolder.checkbox.setChecked(checkoutPayInfo.selected);
      } else {
        viewHolder.checkboxLayout.setBackgroundColor(Color.parseColor("#00000000"));
        viewHolder.checkbox.setChecked(checkoutPayInfo.selected);
      } 
    } 
  }

  /**
   * An unavailable item gets grey text and keeps its select listeners only on merged rows
   * (itemViewType 1) while clickable. An available item is themed and is clickable whenever
   * clickable is true.
   */
  private void updateItemState(CheckoutPayInfo checkoutPayInfo, ViewHolder viewHolder, View view, int itemViewType) {
    if (checkoutPayInfo != null && viewHolder != null && view != null) {
      if (this.context != null) {
        // An item counts as available when status is "1" or cardLevel is 2; the same
        // test appears throughout this adapter.
        CJPayUtils.applyIconColor(viewHolder.recommendIcon, this.context, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel), 5);
        CJPayUtils.applyIconColor(viewHolder.subTitleIcon, this.context, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel), 5);
        if (!"1".equals(checkoutPayInfo.status) && 2 != checkoutPayInfo.cardLevel) {
          viewHolder.title.setTextColor(this.context.getResources().getColor(R.color.tt_cj_pay_color_gray_202));
          viewHolder.subTitle.setTextColor(this.context.getResources().getColor(R.color.tt_cj_pay_color_gray_202));
          // Unavailable items stay selectable only as merged rows.
          if (itemViewType == 1) {
            if (this.clickable) {
              viewHolder.checkbox.setEnabled(true);
              view.setOnClickListener(createSelectClickListener(checkoutPayInfo));
              viewHolder.checkbox.setOnClickListener(createSelectClickListener(checkoutPayInfo));
            } else {
              viewHolder.checkbox.setEnabled(false);
              view.setOnClickListener(null);
              viewHolder.checkbox.setOnClickListener(null);
            } 
          } else {
            viewHolder.checkbox.setEnabled(false);
            view.setOnClickListener(null);
            viewHolder.checkbox.setOnClickListener(null);
          } 
        } else {
          String defaultColor;
          // Style 3 uses a darker title colour and its own fallback subtitle colour.
          if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 3) {
            viewHolder.title.setTextColor(this.context.getResources().getColor(R.color.tt_cj_pay_color_black_64));
            defaultColor = "#80161823";
          } else {
            viewHolder.title.setTextColor(this.context.getResources().getColor(R.color.tt_cj_pay_color_black_34));
            defaultColor = "#999999";
          } 
          try {
            // Any exception here falls back to defaultColor. That covers a null showConf or theme,
            // and a colour string that Color.parseColor rejects, such as "red1".
            if (CashierManager.orderInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.showConf.theme.payTypeMsgColor)) {
              viewHolder.subTitle.setTextColor(Color.parseColor(CashierManager.orderInfo.showConf.theme.payTypeMsgColor));
            } else {
              viewHolder.subTitle.setTextColor(Color.parseColor(defaultColor));
            } 
          } catch (Exception e) {
            viewHolder.subTitle.setTextColor(Color.parseColor(defaultColor));
          } 
          if (this.clickable) {
            viewHolder.checkbox.setEnabled(true);
            view.setOnClickListener(createSelectClickListener(checkoutPayInfo));
            viewHolder.checkbox.setOnClickListener(createSelectClickListener(checkoutPayInfo));
          } else {
            viewHolder.checkbox.setEnabled(false);
            view.setOnClickListener(null);
            viewHolder.checkbox.setOnClickListener(null);
          } 
        } 
      } 
    } 
  }

  /**
   * A size of zero or less, or a null context, leaves the layout unchanged. Otherwise the same
   * pixel size goes to the layout, icon and mask, so all three stay equal and square. The existing
   * LayoutParams are changed in place.
   */
  private void setIconSize(ViewGroup iconLayout, View icon, View iconMask, float sizeDp) {
    if (!(sizeDp <= 0.0F) && this.context != null) {
      if (iconLayout != null) {
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        layoutParams.height = CJPayUtils.dipToPx(this.context, sizeDp);
        layoutParams.width = CJPayUtils.dipToPx(this.context, sizeDp);
      } 
      if (icon != null) {
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = CJPayUtils.dipToPx(this.context, sizeDp);
        layoutParams.width = CJPayUtils.dipToPx(this.context, sizeDp);
      } 
      if (iconMask != null) {
        ViewGroup.LayoutParams layoutParams = iconMask.getLayoutParams();
        layoutParams.height = CJPayUtils.dipToPx(this.context, sizeDp);
        layoutParams.width = CJPayUtils.dipToPx(this.context, sizeDp);
      } 
    } 
  }

  /**
   * On page 0 the arrow replaces the checkbox only for quickpay with cardLevel 2. Every page other
   * than 0 and 1 shows the checkbox and no arrow.
   */
  private void updateArrowAndMargins(ViewHolder viewHolder, CheckoutPayInfo checkoutPayInfo) {
    if (viewHolder != null && checkoutPayInfo != null) {
      // Page 1 shows the arrow only for quickpay with cardLevel 2, and the checkbox only on
      // the checked row.
      if (this.pageType == 1) {
        if ("quickpay".equals(checkoutPayInfo.payType) && checkoutPayInfo.cardLevel == 2) {
          viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
          viewHolder.arrow.setVisibility(View.GONE);
        } 
        if (checkoutPayInfo.selected) {
          viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
        } else {
          viewHolder.checkboxLayout.setVisibility(View.GONE);
        } 
      } else if (this.pageType == 0) {
        if ("balance".equals(checkoutPayInfo.payType)) {
          viewHolder.arrow.setVisibility(View.GONE);
          viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
        } else if ("quickpay".equals(checkoutPayInfo.payType)) {
          if (checkoutPayInfo.cardLevel == 2) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.checkboxLayout.setVisibility(View.GONE);
          } else {
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
          } 
        } else {
          viewHolder.arrow.setVisibility(View.GONE);
          viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
        } 
      } else {
        viewHolder.arrow.setVisibility(View.GONE);
        viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
      } 
      // The divider runs full width in styles 2 and 3; otherwise it is inset 16 dp from the left.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.bottomDivider.getLayoutParams();
      if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null
          && (CashierManager.orderInfo.showConf.showStyle == 2 || CashierManager.orderInfo.showConf.showStyle == 3)) {
        layoutParams.setMargins(0, 0, 0, 0);
        return;
      } 
      layoutParams.setMargins(CJPayUtils.dipToPx(this.context, 16.0F), 0, 0, 0);
    } 
  }

  /**
   * Exactly one of the holders is non-null on each call from getView. Only page 0 follows the
   * style rules below; other pages and styles show a divider on every row. For example, with style
   * 1 and 4 items, positions 0 to 2 show a divider and position 3 hides it.
   */
  private void updateDivider(ViewHolder viewHolder, MergeViewHolder mergeViewHolder, int position) {
    // Style 1: every row but the last has a divider.
    if (this.pageType == 0 && CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null
        && CashierManager.orderInfo.showConf.showStyle == 1) {
      if (position == this.items.size() - 1) {
        if (viewHolder != null)
          viewHolder.bottomDivider.setVisibility(View.GONE); 
        if (mergeViewHolder != null)
          mergeViewHolder.bottomDivider.setVisibility(View.GONE); 
        return;
      } 
      if (viewHolder != null)
        viewHolder.bottomDivider.setVisibility(View.VISIBLE); 
      if (mergeViewHolder != null)
        mergeViewHolder.bottomDivider.setVisibility(View.VISIBLE); 
      return;
    } 
    // Style 3: no dividers.
    if (this.pageType == 0 && CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null
        && CashierManager.orderInfo.showConf.showStyle == 3) {
      if (viewHolder != null)
        viewHolder.bottomDivider.setVisibility(View.GONE); 
      if (mergeViewHolder != null)
        mergeViewHolder.bottomDivider.setVisibility(View.GONE); 
      return;
    } 
    if (viewHolder != null)
      viewHolder.bottomDivider.setVisibility(View.VISIBLE); 
    if (mergeViewHolder != null)
      mergeViewHolder.bottomDivider.setVisibility(View.VISIBLE); 
  }

  /**
   * Builds the same params as the more-method event, including the comma-joined method_list, but
   * sends them under the choose-method event name.
   */
  public void reportChooseMethodClick(String methodName) {
    Map<String, String> params = CashierUtils.getCashierParams(this.context);
    params.put("method", methodName);
    if (CashierManager.orderInfo != null) {
      String methodList = "";
      for (int i = 0; i < CashierManager.orderInfo.payTypeInfo.payChannels.size(); i++) {
        methodList = methodList + CashierManager.orderInfo.payTypeInfo.payChannels.get(i);
        if (i != CashierManager.orderInfo.payTypeInfo.payChannels.size() - 1) {
          methodList = methodList + ",";
        } 
      } 
      params.put("method_list", methodList);
    } 
    if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
      CashierManager.getInstance().getListener().onEvent("wallet_cashier_choose_method_click", params); 
  }

  /**
   * Sends only the icon name on top of the cashier params, with no method list.
   */
  public void reportMethodPageClick(String iconName) {
    Map<String, String> params = CashierUtils.getCashierParams(this.context);
    params.put("icon_name", iconName);
    if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null)
      CashierManager.getInstance().getListener().onEvent("wallet_cashier_method_page_click", params); 
  }

  /**
   * Returns early when the value is unchanged, so an unchanged value causes no redraw; otherwise
   * all visible rows are rebound with the new listeners.
   */
  public void setClickable(boolean clickable) {
    if (this.clickable == clickable)
      return; 
    this.clickable = clickable;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return (this.items == null) ? 0 : this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position) {
    // The position is the id, so ids are not stable across setItems.
    return position;
  }

  // Type 1 is the merged balance / bank card row of the main page.
  @Override
  public int getItemViewType(int position) {
    // Returns only 0 or 1, which matches getViewTypeCount. The ListView therefore hands getView
    // only convertViews of the same type, and the holder casts from the tag hold.
    return (this.pageType == 0 && ("balance"
      .equals(this.items.get(position).payType) || "quickpay"
      .equals(this.items.get(position).payType) || "addcard"
      .equals(this.items.get(position).payType))) ? 1 : 0;
  }

  /**
   * Reuses convertView when it is given and reads its holder from the tag; otherwise it inflates a
   * layout and stores a new holder. Every view is then rebound from the item, so nothing from a
   * previous item survives recycling.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    MergeViewHolder mergeViewHolder;
    CheckoutPayInfo checkoutPayInfo = getItemAt(position);
    int itemViewType = getItemViewType(position);
    // The merged row binds two groups. The merge* views take icon, extraInfo, iconTag, remark and
    // campaignText; the base views take iconUrl, title, label, desc and hint.
    if (itemViewType == 1) {
      if (convertView == null) {
        // Inflated with a null root, so the row's own layout params come from the ListView.
        convertView = this.inflater.inflate(R.layout.tt_cj_pay_item_merge_payment_method_layout, null);
        mergeViewHolder = new MergeViewHolder();
        mergeViewHolder.iconLayout = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon_layout);
        mergeViewHolder.icon = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon);
        mergeViewHolder.iconMask = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon_unable_mask);
        mergeViewHolder.title = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_title);
        mergeViewHolder.recommendIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_recommend_icon);
        mergeViewHolder.subTitle = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_sub_title);
        mergeViewHolder.subTitleIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_sub_title_icon);
        mergeViewHolder.checkboxLayout = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_method_checkbox_layout);
        mergeViewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.tt_cj_pay_payment_method_checkbox);
        mergeViewHolder.arrow = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_arrow);
        mergeViewHolder.bottomDivider = convertView.findViewById(R.id.tt_cj_pay_bottom_divider);
        mergeViewHolder.guideSection = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_guide_section);
        mergeViewHolder.middleDivider = convertView.findViewById(R.id.tt_cj_pay_middle_divider);
        mergeViewHolder.detailSection = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_detail_section);
        mergeViewHolder.mergeIconLayout = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_icon_layout);
        mergeViewHolder.mergeIcon = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_icon);
        mergeViewHolder.mergeIconMask = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_icon_unable_mask);
        mergeViewHolder.mergeTitle = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_title);
        mergeViewHolder.mergeSubTitle = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_sub_title);
        mergeViewHolder.mergeSubTitleIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_sub_title_icon);
        mergeViewHolder.mergeRecommendIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_merge_recommend_icon);
        convertView.setTag(mergeViewHolder);
      } else {
        mergeViewHolder = (MergeViewHolder)convertView.getTag();
      } 
      setIconSize(mergeViewHolder.mergeIconLayout, mergeViewHolder.mergeIcon, mergeViewHolder.mergeIconMask, 24.0F);
      // The tags are set before loadIcon so that both the cached path and the async path can
      // compare them. masked is true here, so the mask is hidden once the icon matches.
      if (!TextUtils.isEmpty(checkoutPayInfo.icon)) {
        mergeViewHolder.mergeIcon.setTag(checkoutPayInfo.icon);
        mergeViewHolder.mergeIconMask.setTag(checkoutPayInfo.icon);
        loadIcon(checkoutPayInfo.icon, mergeViewHolder.mergeIcon, mergeViewHolder.mergeIconMask, true);
      } else {
        // Clearing the tags makes any download still pending for an old url fail its tag check.
        mergeViewHolder.mergeIcon.setTag(null);
        mergeViewHolder.mergeIconMask.setTag(null);
        mergeViewHolder.mergeIcon.setImageBitmap(null);
        mergeViewHolder.mergeIconMask.setVisibility(View.GONE);
      } 
      // The merged title keeps 104 dp in reserve, and its subtitle width is the screen width minus
      // 96 dp.
      setTitleText(mergeViewHolder.mergeTitle, mergeViewHolder.mergeRecommendIcon, checkoutPayInfo.extraInfo, checkoutPayInfo.iconTag, 104.0F, false);
      CJPayUtils.applyIconColor(mergeViewHolder.mergeRecommendIcon, this.context, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel), 5);
      setTextOrHide(mergeViewHolder.mergeRecommendIcon, checkoutPayInfo.iconTag);
      CJPayUtils.applyIconColor(mergeViewHolder.mergeSubTitleIcon, this.context, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel), 5);
      setSingleTitle(mergeViewHolder.mergeSubTitle, mergeViewHolder.mergeSubTitleIcon, checkoutPayInfo.remark, checkoutPayInfo.campaignText, CJPayUtils.getScreenWidth(this.context) - CJPayUtils.dipToPx(this.context, 96.0F));
      setIconSize(mergeViewHolder.iconLayout, mergeViewHolder.icon, mergeViewHolder.iconMask, 18.0F);
      // addcard always shows the bundled plus drawable; clearing the tags also cancels the effect
      // of any pending download for this view.
      if ("addcard".equals(checkoutPayInfo.payType)) {
        mergeViewHolder.icon.setTag(null);
        mergeViewHolder.iconMask.setTag(null);
        mergeViewHolder.icon.setImageResource(R.drawable.tt_cj_pay_icon_plus);
        mergeViewHolder.iconMask.setVisibility(View.GONE);
      } else if (!TextUtils.isEmpty(checkoutPayInfo.iconUrl)) {
        mergeViewHolder.icon.setTag(checkoutPayInfo.iconUrl);
        mergeViewHolder.iconMask.setTag(checkoutPayInfo.iconUrl);
        // Availability is passed as masked, so an available item hides the mask and an unavailable
        // one shows it.
        loadIcon(checkoutPayInfo.iconUrl, mergeViewHolder.icon, mergeViewHolder.iconMask, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel));
      } else {
        mergeViewHolder.icon.setTag(null);
        mergeViewHolder.iconMask.setTag(null);
        mergeViewHolder.icon.setImageBitmap(null);
        mergeViewHolder.iconMask.setVisibility(View.GONE);
      } 
      setTitleText(mergeViewHolder.title, mergeViewHolder.recommendIcon, checkoutPayInfo.title, checkoutPayInfo.label, 130.0F, "quickpay".equals(checkoutPayInfo.payType));
      setTextOrHide(mergeViewHolder.recommendIcon, checkoutPayInfo.label);
      updateCheckBox(mergeViewHolder, checkoutPayInfo);
      // The divider is inset 16 dp for available items and 56 dp for unavailable ones.
      if ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel) {
        ((RelativeLayout.LayoutParams)mergeViewHolder.bottomDivider.getLayoutParams()).setMargins(CJPayUtils.dipToPx(this.context, 16.0F), 0, 0, 0);
      } else {
        ((RelativeLayout.LayoutParams)mergeViewHolder.bottomDivider.getLayoutParams()).setMargins(CJPayUtils.dipToPx(this.context, 56.0F), 0, 0, 0);
      } 
      // Passing itemViewType 1 keeps unavailable merged rows selectable while clickable is true.
      updateItemState(checkoutPayInfo, mergeViewHolder, convertView, itemViewType);
      // Merged rows always show the arrow and the checkbox; updateArrowAndMargins is not called
      // for them.
      mergeViewHolder.arrow.setVisibility(View.VISIBLE);
      mergeViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
      // subTitleHidden is true when both desc and hint are empty. It sets the arrow's top and
      // bottom margins to 11 dp instead of 16 dp.
      boolean subTitleHidden = setSingleTitle(mergeViewHolder.subTitle, mergeViewHolder.subTitleIcon, checkoutPayInfo.desc, checkoutPayInfo.hint, CJPayUtils.getScreenWidth(this.context) - CJPayUtils.dipToPx(this.context, 122.0F));
      // Taps on the detail section or the arrow go to the navigation listener, while the rest of
      // the row keeps the select listener from updateItemState.
      mergeViewHolder.detailSection.setOnClickListener(createNavigationClickListener(checkoutPayInfo));
      mergeViewHolder.arrow.setOnClickListener(createNavigationClickListener(checkoutPayInfo));
      // The guide section and middle divider are hidden only for addcard with an empty title.
      if ("addcard".equals(checkoutPayInfo.payType)) {
        if (TextUtils.isEmpty(checkoutPayInfo.title)) {
          mergeViewHolder.guideSection.setVisibility(View.GONE);
          mergeViewHolder.middleDivider.setVisibility(View.GONE);
        } else {
          mergeViewHolder.guideSection.setVisibility(View.VISIBLE);
          mergeViewHolder.middleDivider.setVisibility(View.VISIBLE);
        } 
      } else {
        mergeViewHolder.guideSection.setVisibility(View.VISIBLE);
        mergeViewHolder.middleDivider.setVisibility(View.VISIBLE);
      } 
      if (!subTitleHidden) {
        ((FrameLayout.LayoutParams)mergeViewHolder.arrow.getLayoutParams()).setMargins(0, CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 16.0F));
      } else {
        ((FrameLayout.LayoutParams)mergeViewHolder.arrow.getLayoutParams()).setMargins(0, CJPayUtils.dipToPx(this.context, 11.0F), CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 11.0F));
      } 
      // viewHolder is null here, so updateDivider touches only the merged holder's divider.
      viewHolder = null;
    } else {
      // The layout is chosen only at inflation, so a recycled view keeps the layout it was created
      // with.
      if (convertView == null) {
        // Style 3 uses the two-column dialog layout.
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 3) {
          convertView = this.inflater.inflate(R.layout.tt_cj_pay_item_payment_method_dialog_two_layout, null);
        } else {
          convertView = this.inflater.inflate(R.layout.tt_cj_pay_item_payment_method_layout, null);
        } 
        viewHolder = new ViewHolder();
        viewHolder.iconLayout = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon_layout);
        viewHolder.icon = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon);
        viewHolder.iconMask = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_icon_unable_mask);
        viewHolder.title = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_title);
        viewHolder.recommendIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_recommend_icon);
        viewHolder.subTitle = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_sub_title);
        viewHolder.subTitleIcon = (TextView)convertView.findViewById(R.id.tt_cj_pay_payment_method_sub_title_icon);
        viewHolder.checkboxLayout = (FrameLayout)convertView.findViewById(R.id.tt_cj_pay_payment_method_checkbox_layout);
        viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.tt_cj_pay_payment_method_checkbox);
        viewHolder.arrow = (ImageView)convertView.findViewById(R.id.tt_cj_pay_payment_method_arrow);
        viewHolder.bottomDivider = convertView.findViewById(R.id.tt_cj_pay_bottom_divider);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder)convertView.getTag();
      } 
      // Style 3 shows 32 dp bundled wx or alipay icons; other styles show 24 dp icons loaded from
      // iconUrl.
      if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 3) {
        setIconSize(viewHolder.iconLayout, viewHolder.icon, viewHolder.iconMask, 32.0F);
        if ("wx".equals(checkoutPayInfo.payType)) {
          setWxAliIcon(true, viewHolder.icon, viewHolder.iconMask, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel));
        } else {
          setWxAliIcon(false, viewHolder.icon, viewHolder.iconMask, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel));
        } 
      } else {
        setIconSize(viewHolder.iconLayout, viewHolder.icon, viewHolder.iconMask, 24.0F);
        if (!TextUtils.isEmpty(checkoutPayInfo.iconUrl)) {
          viewHolder.icon.setTag(checkoutPayInfo.iconUrl);
          viewHolder.iconMask.setTag(checkoutPayInfo.iconUrl);
          loadIcon(checkoutPayInfo.iconUrl, viewHolder.icon, viewHolder.iconMask, ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel));
        } else {
          viewHolder.icon.setTag(null);
          viewHolder.iconMask.setTag(null);
          viewHolder.icon.setImageBitmap(null);
          viewHolder.iconMask.setVisibility(View.GONE);
        } 
      } 
      // The icon margins are 16/12/4/12 dp in style 3. Outside style 3, an item with a hint and
      // either a title or a label gets 18 dp above and below; any other item gets 16 dp all round.
      if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf != null && CashierManager.orderInfo.showConf.showStyle == 3) {
        ((RelativeLayout.LayoutParams)viewHolder.iconLayout.getLayoutParams()).setMargins(CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 12.0F), CJPayUtils.dipToPx(this.context, 4.0F), CJPayUtils.dipToPx(this.context, 12.0F));
      } else if ((!TextUtils.isEmpty(checkoutPayInfo.title) || !TextUtils.isEmpty(checkoutPayInfo.label)) && !TextUtils.isEmpty(checkoutPayInfo.hint)) {
        ((RelativeLayout.LayoutParams)viewHolder.iconLayout.getLayoutParams()).setMargins(CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 18.0F), CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 18.0F));
      } else {
        ((RelativeLayout.LayoutParams)viewHolder.iconLayout.getLayoutParams()).setMargins(CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 16.0F), CJPayUtils.dipToPx(this.context, 16.0F));
      } 
      // The plain title keeps 104 dp in reserve, and the subtitle width is the screen width minus
      // 96 dp.
      setTitleText(viewHolder.title, viewHolder.recommendIcon, checkoutPayInfo.title, checkoutPayInfo.label, 104.0F, "quickpay".equals(checkoutPayInfo.payType));
      setTextOrHide(viewHolder.recommendIcon, checkoutPayInfo.label);
      setSingleTitle(viewHolder.subTitle, viewHolder.subTitleIcon, checkoutPayInfo.desc, checkoutPayInfo.hint, CJPayUtils.getScreenWidth(this.context) - CJPayUtils.dipToPx(this.context, 96.0F));
      updateCheckBox(viewHolder, checkoutPayInfo);
      // updateItemState runs after updateCheckBox, and its enabled flag and listeners are the last
      // ones set for the row.
      updateItemState(checkoutPayInfo, viewHolder, convertView, itemViewType);
      updateArrowAndMargins(viewHolder, checkoutPayInfo);
      mergeViewHolder = null;
    } 
    updateDivider(viewHolder, mergeViewHolder, position);
    return convertView;
  }

  /**
   * Must stay equal to the number of distinct values getItemViewType can return.
   */
  @Override
  public int getViewTypeCount() {
    return 2;
  }

  /**
   * A null or empty list is ignored and the old items stay. Otherwise the contents are copied into
   * the owned list, and later changes to the caller's list do not affect this adapter.
   */
  public void setItems(List<CheckoutPayInfo> list) {
    if (list != null && list.size() != 0) {
      this.items.clear();
      this.items.addAll(list);
      notifyDataSetChanged();
    } 
  }

  /**
   * A null listener is allowed; clicks still update the selected flags and send events.
   */
  public void setListener(OnMethodSelectedListener listener) {
    this.listener = listener;
  }

  /**
   * Extends ViewHolder so that updateCheckBox and updateItemState accept it. The merge* fields
   * hold the views bound from icon, extraInfo, iconTag, remark and campaignText.
   */
  private class MergeViewHolder extends ViewHolder {
    FrameLayout detailSection;

    View middleDivider;

    ImageView mergeIcon;

    FrameLayout mergeIconLayout;

    ImageView mergeIconMask;

    TextView mergeRecommendIcon;

    TextView mergeSubTitle;

    TextView mergeSubTitleIcon;

    TextView mergeTitle;

    FrameLayout guideSection;

    private MergeViewHolder() {}
  }

  /**
   * Caches the findViewById lookups of one row, stored in the row's tag and reused whenever the
   * row is recycled.
   */
  private class ViewHolder {
    ImageView arrow;

    View bottomDivider;

    CheckBox checkbox;

    FrameLayout checkboxLayout;

    ImageView icon;

    FrameLayout iconLayout;

    ImageView iconMask;

    TextView recommendIcon;

    TextView subTitle;

    TextView subTitleIcon;

    TextView title;

    private ViewHolder() {}
  }
}
