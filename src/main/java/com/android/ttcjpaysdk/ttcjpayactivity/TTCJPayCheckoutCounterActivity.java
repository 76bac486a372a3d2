/*
 * Drives a payment checkout as a set of step fragments, numbered 0 to 7, inside one activity.
 * getCurrentFragment picks the first step from the order data in CashierManager.orderInfo.
 * switchStep then moves between steps: it removes the fragment of the step being left, hides the
 * rest, and adds or re-shows the target step's fragment. onBackPressed maps each step to a back
 * target or to closeWithFragment, which finishes the activity and notifies CashierManager 300 ms
 * later. onResume reads the shared CashierManager result together with the payType field to resume
 * after an outside page, and four local broadcast receivers forward events to whichever fragment
 * onFragmentShown last reported.
 */
package com.android.ttcjpaysdk.ttcjpayactivity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.base.BaseFragment;
import com.android.ttcjpaysdk.base.SingleFragmentActivity;
import com.android.ttcjpaysdk.adapter.AgreementDetailFragment;
import com.android.ttcjpaysdk.adapter.AgreementListFragment;
import com.android.ttcjpaysdk.adapter.CashierResultFragment;
import com.android.ttcjpaysdk.adapter.DiscountFragment;
import com.android.ttcjpaysdk.adapter.PasswordInputFragment;
import com.android.ttcjpaysdk.adapter.PaymentConfirmFragment;
import com.android.ttcjpaysdk.adapter.PaymentMethodFragment;
import com.android.ttcjpaysdk.adapter.PaymentVerificationFragment;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.BankCardInfo;
import com.android.ttcjpaysdk.parser.CampaignInfo;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.DialogInfo;
import com.android.ttcjpaysdk.parser.DiscountItem;
import com.android.ttcjpaysdk.parser.PayTypeInfo;
import com.android.ttcjpaysdk.pay.PayTaskManager;
import com.android.ttcjpaysdk.ttcjpayview.CJPayDialog;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台二级页和一级页（混合页）
 */
public class TTCJPayCheckoutCounterActivity extends SingleFragmentActivity {
    /**
     * Steps run from 0 to 7, and each step owns one fragment field: 0 cashierFragment, 1
     * paymentListFragment, 2 passwordFragment, 3 resultFragment, 4 verifyFragment, 5
     * discountFragment, 6 agreementListFragment, 7 agreementDetailFragment. A null field means that step's fragment
     * is not added. removeStepFragment and resetWithMessage keep this true, and getFragmentCount
     * depends on it.
     */
    private int currentStep = 0; // 当前步骤
    /**
     * Pay method chosen for the order, set through setPayInfo, which also copies its type into
     * payType. buildH5Query takes a campaign from it, and buildCardPayInfo compares its payType
     * when isClickPay is set.
     */
    private CheckoutPayInfo payInfo;
    /**
     * An empty value means no password has been entered. onBackPressed and showCurrentStep test it
     * to decide where step 4 goes back to and whether step 4 opens over the cashier page.
     */
    private String password = "";
    /**
     * Filled by LiveDetectionReceiver from the broadcast extra, and set to "" when the extra is
     * absent.
     */
    private String liveDetectionToken = "";
    private String bindCardNo = "";
    /**
     * Channel string such as "wx", "alipay", "quickpay" or "balance". getCurrentFragment sets it
     * to the order's default channel, and setPayInfo and handleBindResult change it later.
     * onResume and onStart use it to decide how to read the CashierManager result code.
     */
    private String payType;
    /**
     * Handed to the payment list fragment both when step 1 is created and each time it is
     * re-shown, so a value set with setDefaultPaymentType applies on the next show.
     */
    private String defaultPaymentType = "allPayment";

    /**
     * Last fragment passed to onFragmentShown. getShownFragment returns it, and the back logic,
     * the orientation handler and the receivers dispatch on its class. It is null until the first
     * fragment is reported.
     */
    private Fragment currentFragment = null;
    private PaymentConfirmFragment cashierFragment;
    private PaymentMethodFragment paymentListFragment;
    private PasswordInputFragment passwordFragment;
    private CashierResultFragment resultFragment;
    private PaymentVerificationFragment verifyFragment;
    private DiscountFragment discountFragment;
    private AgreementListFragment agreementListFragment;
    private AgreementDetailFragment agreementDetailFragment;
    /**
     * Built once by showLeaveDialog and reused. returnToPayStep, refreshCardList, onStart and
     * onDestroy dismiss it.
     */
    private CJPayDialog retryDialog;
    /**
     * Replaced on each showInfoDialog call. Its button listeners and onDestroy dismiss it.
     */
    private CJPayDialog infoDialog;
    /**
     * The agreement URL and title are applied to the step 7 fragment when it is created and again
     * each time it is re-shown.
     */
    private String agreementUrl;
    private String agreementTitle;

    /**
     * onResume's delayed task calls retryPayment when this is true and none of the earlier result
     * checks match. Like the other flags here it is volatile, so a write from another thread is
     * seen on the main thread.
     */
    private volatile boolean waitingForResult;
    /**
     * Checked last in onResume's delayed task, where payType "alipay" leads to handleAlipayResult.
     * returnToPayStep, refreshCardList, retryPayment, handleBindResult and handleAlipayResult
     * clear it.
     */
    private volatile boolean processingPay;

    /**
     * When true, back from step 2 or step 4 closes the checkout instead of moving to another step.
     */
    private volatile boolean closeConfirmed;
    /**
     * When back leaves step 6 or step 7 for the password or verification step, this is set to
     * false and redirectingToCard is set to true.
     */
    private volatile boolean checkoutFinishing = false;
    private volatile boolean redirectingToCard = false;
    /**
     * While true, onBackPressed ignores every press. onResume sets it for an MWEB wx channel once
     * the result code is 0 for a wx or alipay payment. returnToPayStep clears it after switching
     * to step 3.
     */
    private volatile boolean mwebReturning;

    /**
     * Each receiver is registered in onCreate for one action and unregistered in onDestroy. Each
     * onReceive checks that same action again before acting.
     */
    private PwdChangeReceiver pwdChangeReceiver = new PwdChangeReceiver();
    private LiveDetectionReceiver liveDetectionReceiver = new LiveDetectionReceiver();
    private HideFragmentReceiver hideFragmentReceiver = new HideFragmentReceiver();
    private ExecuteDoneReceiver executeDoneReceiver = new ExecuteDoneReceiver();

    public static String sPayChannel;
    private String riskInfo = "";

    /**
     * @Description 根据显示的step创建Fragment
     */
    private BaseFragment createCurrentFragment() {
        // Builds a new fragment for currentStep and stores it in that step's field, so
        // showCurrentStep can re-show it later. It also sets the root background with the step
        // number. A step outside 0 to 7 returns null and leaves every field as it was.
        BaseFragment fragment = null;
        switch (currentStep) {
            case 0:
                // Step 0 is the only step that passes 300 as the last argument here. Re-showing an
                // existing step 0 fragment in showCurrentStep passes 0 instead.
                setRootBackground("#4D000000", 0, getPayType(), 300);
                cashierFragment = new PaymentConfirmFragment();
                fragment = cashierFragment;
                break;
            case 1:
                setRootBackground("#4D000000", 1, getPayType(), 0);
                paymentListFragment = new PaymentMethodFragment();
                // The list type is applied at creation, and showCurrentStep applies it again when
                // the existing fragment is re-shown.
                paymentListFragment.setPayType(defaultPaymentType);
                fragment = paymentListFragment;
                break;
            case 2:
                setRootBackground("#4D000000", 2, getPayType(), 0);
                passwordFragment = new PasswordInputFragment();
                fragment = passwordFragment;
                break;
            case 3:
                setRootBackground("#4D000000", 3, getPayType(), 0);
                resultFragment = new CashierResultFragment();
                fragment = resultFragment;
                break;
            case 4:
                setRootBackground("#4D000000", 4, getPayType(), 0);
                verifyFragment = new PaymentVerificationFragment();
                fragment = verifyFragment;
                break;
            case 5:
                setRootBackground("#4D000000", 5, getPayType(), 0);
                discountFragment = new DiscountFragment();
                fragment = discountFragment;
                break;
            case 6:
                setRootBackground("#4D000000", 6, getPayType(), 0);
                agreementListFragment = new AgreementListFragment();
                fragment = agreementListFragment;
                break;
            case 7:
                setRootBackground("#4D000000", 7, getPayType(), 0);
                agreementDetailFragment = new AgreementDetailFragment();
                // The URL and title are set on every show, so values changed through
                // setAgreementUrl and setAgreementTitle take effect when step 7 is shown again.
                agreementDetailFragment.setUrlAndTitle(getAgreementUrl(), getAgreementTitle());
                fragment = agreementDetailFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Creates retryDialog on first use and reuses it afterwards. show is skipped while the dialog
     * is already showing, so repeated calls never stack two dialogs.
     */
    private void showLeaveDialog() {
        if (retryDialog == null) {
            retryDialog = CashierUtils.createCommonDialog(TTCJPayCheckoutCounterActivity.this,
                    getResources().getString(R.string.tt_cj_pay_is_return),
                    "",
                    getResources().getString(R.string.tt_cj_pay_retry),
                    getResources().getString(R.string.tt_cj_pay_return),
                    "",
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first button, with the retry text, drops the current PayTaskManager task
                    // and dismisses the dialog. The step and the result code stay unchanged.
                    PayTaskManager.getInstance().removeTask(PayTaskManager.getInstance().getCurrentTask());
                    if (retryDialog != null) {
                        retryDialog.dismiss();
                    }
                }
                    },
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second button, with the return text, also drops the task, then records
                    // result code 101 and leaves through onBackPressed.
                    PayTaskManager.getInstance().removeTask(PayTaskManager.getInstance().getCurrentTask());
                    if (retryDialog != null) {
                        retryDialog.dismiss();
                    }
                    if (CashierManager.getInstance() != null) {
                        CashierManager.getInstance().setResultCode(101);
                    }
                    // This goes through the normal back logic, so the click check or mwebReturning
                    // can still cause it to be ignored. When only one fragment remains, it closes
                    // the checkout.
                    onBackPressed();
                }
                    },
                    null,
                    270, 107, getResources().getColor(R.color.tt_cj_pay_color_blue),
                    false,
                    getResources().getColor(R.color.tt_cj_pay_color_blue),
                    false,
                    getResources().getColor(R.color.tt_cj_pay_color_blue),
                    false,
                    R.style.TT_CJ_Pay_Dialog_With_Layer);
        }
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    public void setWaitingForResult(boolean waitingForResult) {
        this.waitingForResult = waitingForResult;
    }

    public boolean isProcessingPay() {
        return processingPay;
    }

    public void setProcessingPay(boolean processingPay) {
        this.processingPay = processingPay;
    }

    // 关闭弹窗并切换到第3步
    private void returnToPayStep() {
        // Clears both pay flags before switching, so onResume's delayed task does not take the
        // retry or processing branches afterwards. A from value of -1 matches no case in
        // removeStepFragment, so the fragment of the step being left stays hidden instead of being
        // removed. If step 3 is already current, switchStep returns at once. mwebReturning is
        // cleared either way, which lets back presses through again.
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        setWaitingForResult(false);
        setProcessingPay(false);
        switchStep(-1, 3, false, true);
        mwebReturning = false;
    }

    /**
     * After the dialog is dismissed and both flags are cleared, the payment list is refreshed only
     * when the shown fragment is the confirm page. On any other page only the state is reset.
     */
    private void refreshCardList() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        setWaitingForResult(false);
        setProcessingPay(false);
        if (currentFragment != null && currentFragment instanceof PaymentConfirmFragment) {
            ((PaymentConfirmFragment) currentFragment).refreshPayments();
        }
    }

    /**
     * Clears both flags and then shows the leave dialog. The step is not changed here.
     */
    private void retryPayment() {
        setWaitingForResult(false);
        setProcessingPay(false);
        showLeaveDialog();
    }

    /**
     * 绑卡操作完毕处理
     */
    private void handleBindResult() {
        // Reads "service" and "code" from the CashierManager result extras. Service "12" with code
        // "0" selects quickpay, records 0 and moves to step 3. "12" with "1" records 104 and
        // returns to step 0. "17" with any code records 104, resets the pay type and the confirm
        // page, and returns to step 0. Any other pair only clears the two flags.
        setWaitingForResult(false);
        setProcessingPay(false);
        String service = (String) CashierManager.getInstance().getCashierResult().getExtras().get("service");
        String code = (String) CashierManager.getInstance().getCashierResult().getExtras().get("code");
        if ("12".equals(service) && "0".equals(code)) {
            setPayType("quickpay");
            if (CashierManager.getInstance() != null) {
                CashierManager.getInstance().setResultCode(0);
            }
            // A from value of -1 removes no fragment, and hideCashier true hides the cashier page
            // under the result page.
            switchStep(-1, 3, true, true);
        } else if ("12".equals(service) && "1".equals(code)) {
            if (CashierManager.getInstance() != null) {
                CashierManager.getInstance().setResultCode(104);
            }
            // On the way to step 0, removes the step 1 list fragment if there is one. When step 0
            // is already current, switchStep returns before removing anything.
            switchStepByStatus(1, 0, true);
        } else if ("17".equals(service)) {
            if (CashierManager.getInstance() != null) {
                CashierManager.getInstance().setResultCode(104);
            }
            // Falls back to "quickpay" when the order has no default channel, so payType is set in
            // both cases.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null
                    && !TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.defaultPayChannel)) {
                setPayType(CashierManager.orderInfo.payTypeInfo.defaultPayChannel);
            } else {
                setPayType("quickpay");
            }
            // Only a confirm page that is currently shown is reset and given the order's pay type
            // info, with true as the second argument.
            if (currentFragment != null && currentFragment instanceof PaymentConfirmFragment
                    && CashierManager.orderInfo != null) {
                ((PaymentConfirmFragment) currentFragment).resetView();
                ((PaymentConfirmFragment) currentFragment).setPayTypeInfo(CashierManager.orderInfo.payTypeInfo, true);
            }
            switchStepByStatus(1, 0, true);
        }
    }

    /**
     * Clears only processingPay, not waitingForResult, and records result code 104 without
     * changing the step.
     */
    private void handleAlipayResult() {
        setProcessingPay(false);
        if (CashierManager.getInstance() != null) {
            CashierManager.getInstance().setResultCode(104);
        }
    }

    public boolean isCloseConfirmed() {
        return closeConfirmed;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    @Override
    public void onBackPressed() {
        // A press is dropped when CJPayUtils.isClickValid() returns false. Every press is dropped
        // while mwebReturning is set.
        if (!CJPayUtils.isClickValid() || mwebReturning) {
            return;
        }
        // With one step fragment left, back closes the checkout from any step unless the shown
        // fragment reports that it is busy. The per-step table below runs only when there are two
        // or more fragments, or none.
        if (getFragmentCount() == 1) {
            Fragment fragment = getShownFragment();
            if (shouldInterceptBack(fragment)) {
                return;
            }
            closeWithFragment(fragment);
        } else {
            // Each step has its own back target. 1 returns to 0. 2 and 4 return to 0 unless the
            // close was confirmed, and 4 with a password set goes to 2 instead. 0 and 3 close. 5
            // goes to 0. 6 and 7 move on to the password or verification step.
            switch (currentStep) {
                case 1:
                    goBackFromStep(1);
                    break;
                case 2:
                    Fragment fragment = getShownFragment();
                    if (shouldInterceptBack(fragment)) {
                        return;
                    }
                    if (isCloseConfirmed()) {
                        closeWithFragment(fragment);
                    } else {
                        goBackFromStep(2);
                    }
                    break;
                case 4:
                    Fragment fragment2 = getShownFragment();
                    if (shouldInterceptBack(fragment2)) {
                        return;
                    }
                    if (isCloseConfirmed()) {
                        closeWithFragment(fragment2);
                    } else {
                        // With no password set, back returns to step 0; with one, back from
                        // verification returns to the password step.
                        if (TextUtils.isEmpty(getPassword())) {
                            goBackFromStep(4);
                        } else {
                            // Leaves step 4 for step 2 directly, without the delayed mode 1 return
                            // that goBackFromStep uses.
                            switchStepByStatus(4, 2, true);
                        }
                    }
                    break;
                case 0:
                case 3:
                    Fragment fragment3 = getShownFragment();
                    if (shouldInterceptBack(fragment3)) {
                        return;
                    }
                    closeWithFragment(fragment3);
                    break;
                case 5:
                    // hideCashier true hides every fragment. showCurrentStep then re-shows the
                    // step 0 fragment, or adds a new one if it was removed.
                    switchStep(5, 0, true, true);
                    break;
                case 6:
                    if (shouldInterceptBack(getShownFragment())) {
                        return;
                    }
                    // Both flags are set before the switch, so they already hold when the next
                    // step is shown.
                    setCheckoutFinishing(false);
                    setRedirectingToCard(true);
                    // selectStepByPayType sets the interrupted flag when the chosen channel needs
                    // a password. In that case the agreement page leads to step 2, otherwise to
                    // step 4.
                    if (CashierManager.getInstance().isInterrupted()) {
                        switchStepByStatus(6, 2, true);
                    } else {
                        switchStepByStatus(6, 4, true);
                    }
                    break;
                case 7:
                    if (shouldInterceptBack(getShownFragment())) {
                        return;
                    }
                    // When the first quick-pay card has exactly one user agreement, the list is
                    // skipped and back from the detail page acts like back from the list. With no
                    // card, no agreement list, or more than one agreement, back returns to step 6.
                    if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).userAgreements.size() == 1) {
                        setCheckoutFinishing(false);
                        setRedirectingToCard(true);
                        if (CashierManager.getInstance().isInterrupted()) {
                            switchStepByStatus(7, 2, true);
                        } else {
                            switchStepByStatus(7, 4, true);
                        }
                    } else {
                        // Removes the detail fragment. The step 6 list is re-shown if its fragment
                        // still exists, or built again if it does not.
                        switchStepByStatus(7, 6, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers the four receivers with LocalBroadcastManager right after super.onCreate, each on
     * the action its onReceive checks again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(pwdChangeReceiver,
                new IntentFilter("com.android.ttcjpaysdk.ttcjpayactivity.pwd.change.action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(liveDetectionReceiver,
                new IntentFilter("com.android.ttcjpaysdk.ttcjpayactivity.live.detection.succeed.action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(hideFragmentReceiver,
                new IntentFilter("com.android.ttcjpaysdk.ttcjpayactivity.hide.fragment.action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(executeDoneReceiver,
                new IntentFilter("com.android.ttcjpaysdk.ttcjpayactivity.notify.create.interface.execute.done.action"));
    }

    /**
     * Unregisters the receivers and dismisses both dialogs after super.onDestroy, so later local
     * broadcasts no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pwdChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pwdChangeReceiver);
        }
        if (liveDetectionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveDetectionReceiver);
        }
        if (hideFragmentReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(hideFragmentReceiver);
        }
        if (executeDoneReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(executeDoneReceiver);
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent whose extra "TTCJPayKeyFragmentShowType" is 3 returns to the result step
        // through returnToPayStep. A missing extra or any other value, including the -1 default,
        // changes nothing.
        if (intent != null && intent.hasExtra("TTCJPayKeyFragmentShowType")) {
            int showType = intent.getIntExtra("TTCJPayKeyFragmentShowType", -1);
            if (showType == 3) {
                returnToPayStep();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MWEB check runs at once, ahead of the delayed task below, so back presses are
        // blocked during the 300 ms before returnToPayStep can run. Both inner tests need result
        // code 0 and differ only in the pay type, wx or alipay.
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null
                && CashierManager.orderInfo.payTypeInfo.wxPay != null
                && CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo != null
                && "MWEB".equals(CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType)
                && CashierManager.getInstance() != null
                && CashierManager.getInstance().getCashierResult() != null
                && ((CashierManager.getInstance().getCashierResult().getCode() == 0
                && "wx".equals(payType))
                || (CashierManager.getInstance().getCashierResult().getCode() == 0
                && "alipay".equals(payType)))) {
            mwebReturning = true;
        }
        // The checks run 300 ms after onResume on the main looper and take the first branch that
        // matches, so their order decides the outcome. For example, payType "alipay" with code 104
        // refreshes the card list even when waitingForResult is true. payType "quickpay" with code
        // 104 and waitingForResult true shows the retry dialog instead.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CashierManager.getInstance() != null
                        &&  CashierManager.getInstance().getCashierResult() != null
                        && ((CashierManager.getInstance().getCashierResult().getCode() == 0
                        && "wx".equals(payType))
                        || (CashierManager.getInstance().getCashierResult().getCode() == 0
                        && "alipay".equals(payType)))) {
                    // When CashierManager reports close on finish, a wx or alipay result with code
                    // 0 does nothing here, and the later branches are not tried.
                    if (!CashierManager.getInstance().isCloseOnFinish()) {
                        returnToPayStep();
                    }
                } else if (CashierManager.getInstance() != null
                        &&  CashierManager.getInstance().getCashierResult() != null
                        && ((CashierManager.getInstance().getCashierResult().getCode() == 104
                        && "wx".equals(payType))
                        || (CashierManager.getInstance().getCashierResult().getCode() == 104
                        && "alipay".equals(payType))
                        || (CashierManager.getInstance().getCashierResult().getCode() == 102
                        && "wx".equals(payType))
                        || (CashierManager.getInstance().getCashierResult().getCode() == 102
                        && "alipay".equals(payType)))) {
                    // Codes 104 and 102 for wx or alipay both lead to refreshCardList.
                    refreshCardList();
                } else if (isWaitingForResult()) {
                    retryPayment();
                } else if (CashierManager.getInstance() != null
                        && CashierManager.getInstance().getCashierResult() != null
                        && CashierManager.getInstance().getCashierResult().getCode() == 106) {
                    // The binding result is handled only when no wx or alipay code matched above
                    // and the activity is not waiting for a result.
                    handleBindResult();
                } else if (isProcessingPay()) {
                    // This last branch settles a pending payment only for alipay. For any other
                    // pay type it does nothing.
                    if ("alipay".equals(TTCJPayCheckoutCounterActivity.this.getPayType())) {
                        handleAlipayResult();
                    }
                }
            }
        }, 300);
        // Runs at once with the step that is current at resume time, before the delayed task can
        // change the step.
        setStatusBarStyle(getCurrentStep());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before onResume, a wx payment with result code 0 or 104 dismisses the leave dialog.
        // Other pay types or codes leave the dialog as it is.
        if (CashierManager.getInstance() != null
                && CashierManager.getInstance().getCashierResult() != null
                && ((CashierManager.getInstance().getCashierResult().getCode() == 0
                && "wx".equals(payType))
                || (CashierManager.getInstance().getCashierResult().getCode() == 104
                && "wx".equals(payType)))) {
            if (retryDialog != null) {
                retryDialog.dismiss();
            }
        }
    }

    public String getAgreementTitle() {
        return agreementTitle;
    }

    public boolean isCheckoutFinishing() {
        return checkoutFinishing;
    }

    public boolean isRedirectingToCard() {
        return redirectingToCard;
    }

    /**
     * Closes the checkout from the shown fragment. If no fragment has been reported yet, it does
     * nothing.
     */
    public void closeCurrentFragment() {
        if (getShownFragment() != null) {
            closeWithFragment(getShownFragment());
        }
    }

    /**
     * True only when the fragment is one of six step classes and reports that it is busy through
     * isProcessing, isInProgress or isLoaded. A null fragment never blocks back, and neither does
     * the payment list fragment, the discount fragment or any other class.
     */
    private boolean shouldInterceptBack(Fragment fragment) {
        return fragment != null
                && ((fragment instanceof PasswordInputFragment && ((PasswordInputFragment) fragment).isProcessing())
                || (fragment instanceof CashierResultFragment && ((CashierResultFragment) fragment).isInProgress())
                || (fragment instanceof PaymentConfirmFragment && ((PaymentConfirmFragment) fragment).isInProgress())
                || (fragment instanceof PaymentVerificationFragment
                && ((PaymentVerificationFragment) fragment).isInProgress())
                || (fragment instanceof AgreementListFragment && ((AgreementListFragment) fragment).isLoaded())
                || (fragment instanceof AgreementDetailFragment && ((AgreementDetailFragment) fragment).isLoaded()));
    }

    private void showCurrentStep(boolean animated) {
        // For each step, a null field means the fragment is added through createCurrentFragment.
        // Otherwise the existing fragment gets the background for its step and is shown again.
        switch (currentStep) {
            case 0:
                if (cashierFragment == null) {
                    addFragment(createCurrentFragment(), animated);
                } else {
                    setRootBackground("#4D000000", 0, getPayType(), 0);
                    showFragment(cashierFragment, animated);
                }
                break;
            case 1:
                boolean animated2 = animated;
                // In mode 1 the sub-pages (1, 2, and 4 without a password) open over the
                // cashier page: its bottom view is hidden and the first add is not animated.
                // Re-showing an existing fragment always animates.
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1) {
                    if (cashierFragment != null) {
                        cashierFragment.hideBottomView();
                    }
                    animated2 = false;
                }
                if (paymentListFragment == null) {
                    addFragment(createCurrentFragment(), animated2);
                } else {
                    setRootBackground("#4D000000", 1, getPayType(), 0);
                    paymentListFragment.setPayType(defaultPaymentType);
                    showFragment(paymentListFragment, true);
                }
                break;
            case 2:
                boolean animated3 = animated;
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1) {
                    if (cashierFragment != null) {
                        cashierFragment.hideBottomView();
                    }
                    animated3 = false;
                }
                if (passwordFragment == null) {
                    addFragment(createCurrentFragment(), animated3);
                } else {
                    setRootBackground("#4D000000", 2, getPayType(), 0);
                    showFragment(passwordFragment, true);
                }
                break;
            case 3:
                // Steps 3, 5, 6 and 7 use the animated argument on both paths, whatever the
                // display mode.
                if (resultFragment == null) {
                    addFragment(createCurrentFragment(), animated);
                } else {
                    setRootBackground("#4D000000", 3, getPayType(), 0);
                    showFragment(resultFragment, animated);
                }
                break;
            case 4:
                boolean animated4 = animated;
                // Step 4 opens over the cashier page only when no password is set.
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1
                        && TextUtils.isEmpty(getPassword())) {
                    if (cashierFragment != null) {
                        cashierFragment.hideBottomView();
                    }
                    animated4 = false;
                }
                if (verifyFragment == null) {
                    addFragment(createCurrentFragment(), animated4);
                } else {
                    setRootBackground("#4D000000", 4, getPayType(), 0);
                    showFragment(verifyFragment, true);
                }
                break;
            case 5:
                if (discountFragment == null) {
                    addFragment(createCurrentFragment(), animated);
                } else {
                    setRootBackground("#4D000000", 5, getPayType(), 0);
                    showFragment(discountFragment, animated);
                }
                break;
            case 6:
                if (agreementListFragment == null) {
                    addFragment(createCurrentFragment(), animated);
                } else {
                    setRootBackground("#4D000000", 6, getPayType(), 0);
                    showFragment(agreementListFragment, animated);
                }
                break;
            case 7:
                if (agreementDetailFragment == null) {
                    addFragment(createCurrentFragment(), animated);
                } else {
                    setRootBackground("#4D000000", 7, getPayType(), 0);
                    agreementDetailFragment.setUrlAndTitle(getAgreementUrl(), getAgreementTitle());
                    showFragment(agreementDetailFragment, animated);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the starting step and builds its fragment. With order info, payType becomes the
     * order's default channel. If CashierManager is paused, selectStepByPayType chooses step 0, 2
     * or 4 or leaves the step unchanged, and fills payInfo; otherwise step 0 is used. With no
     * order info, currentStep and payType stay as they are. For example, a paused quickpay order
     * whose first card has needPwd "0" and needSendSms "1" starts at step 4 with a new
     * verification fragment.
     */
    @Override
    public Fragment getCurrentFragment() {
        if (CashierManager.orderInfo != null) {
            payType = CashierManager.orderInfo.payTypeInfo.defaultPayChannel;
            if (CashierManager.getInstance() != null && CashierManager.getInstance().isPaused()) {
                selectStepByPayType(payType);
            } else {
                currentStep = 0;
            }
        }
        return createCurrentFragment();
    }

    @Override
    public void onFinishAllFragments() {
        finish();
    }

    public CheckoutPayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Counts the step fields that are not null, giving a value from 0 to 8. Hidden fragments count
     * as well, since hiding keeps the field. Only removeStepFragment and resetWithMessage clear
     * fields and lower the count. onBackPressed closes the checkout when the count is 1.
     */
    public int getFragmentCount() {
        int count = 0;
        if (cashierFragment != null) {
            count = count + 1;
        }
        if (paymentListFragment != null) {
            count = count + 1;
        }
        if (passwordFragment != null) {
            count = count + 1;
        }
        if (resultFragment != null) {
            count = count + 1;
        }
        if (verifyFragment != null) {
            count = count + 1;
        }
        if (discountFragment != null) {
            count = count + 1;
        }
        if (agreementListFragment != null) {
            count = count + 1;
        }
        if (agreementDetailFragment != null) {
            count = count + 1;
        }
        return count;
    }

    public String getPassword() {
        return password;
    }

    public String getLiveDetectionToken() {
        return liveDetectionToken;
    }

    public String getBindCardNo() {
        return bindCardNo;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public String getDefaultPaymentType() {
        return defaultPaymentType;
    }

    /**
     * Marks the cashier page as closing, puts the given fragment into its loading state, and sets
     * the background for step -1. After 300 ms it finishes the activity, sets CashierManager to
     * not started, and then notifies the result. The fragment must be a BaseFragment, as every
     * step fragment built here is. A null fragment skips the loading and background steps but
     * still closes.
     */
    private void closeWithFragment(Fragment fragment) {
        if (cashierFragment != null) {
            cashierFragment.setClosing(true);
        }
        if (fragment != null) {
            ((BaseFragment)fragment).setLoading(true, false);
            setRootBackground("#4D000000", -1, getPayType(), 0);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TTCJPayCheckoutCounterActivity.this.finish();
                if (CashierManager.getInstance() != null) {
                    CashierManager cashierManager = CashierManager.getInstance();
                    cashierManager.setStarted(false);
                    cashierManager.notifyResult();
                }
            }
        }, 300);
    }

    /**
     * Turns a channel into pay info and a starting step, and the built info is marked selected. A
     * channel whose needPwd is "1" sets the interrupted flag and picks step 2; otherwise step 0.
     * An empty channel, missing order info or an unknown channel changes nothing.
     */
    private void selectStepByPayType(String payType) {
        if (!TextUtils.isEmpty(payType) && CashierManager.orderInfo != null) {
            switch (payType) {
                case "wx":
                    setPayInfo(buildWxPayInfo(CashierManager.orderInfo.payTypeInfo, true));
                    if (CashierManager.orderInfo.payTypeInfo != null
                            && CashierManager.orderInfo.payTypeInfo.wxPay != null
                            && "1".equals(CashierManager.orderInfo.payTypeInfo.wxPay.needPwd)) {
                        CashierManager.getInstance().setInterrupted(true);
                        currentStep = 2;
                    } else {
                        currentStep = 0;
                    }
                    break;
                case "alipay":
                    setPayInfo(buildAlipayPayInfo(CashierManager.orderInfo.payTypeInfo, true));
                    if (CashierManager.orderInfo.payTypeInfo != null
                            && CashierManager.orderInfo.payTypeInfo.aliPay != null
                            && "1".equals(CashierManager.orderInfo.payTypeInfo.aliPay.needPwd)) {
                        CashierManager.getInstance().setInterrupted(true);
                        currentStep = 2;
                    } else {
                        currentStep = 0;
                    }
                    break;
                case "quickpay":
                    // Pay info comes only from the first card. With an empty card list, payInfo
                    // and currentStep are left as they were.
                    if (CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0) {
                        setPayInfo(buildCardPayInfo(CashierManager.orderInfo.payTypeInfo,
                                CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0),
                                true, false, -1));
                    }
                    if (CashierManager.orderInfo.payTypeInfo != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards != null
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.size() > 0
                            && CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0) != null) {
                        // For the first card a password takes priority over SMS. needPwd "1" gives
                        // step 2 even when needSendSms is also "1"; needSendSms "1" alone gives
                        // step 4.
                        if ("1".equals(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).needPwd)) {
                            CashierManager.getInstance().setInterrupted(true);
                            currentStep = 2;
                        } else {
                            if ("1".equals(CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0).needSendSms)) {
                                currentStep = 4;
                            } else {
                                currentStep = 0;
                            }
                        }
                    }
                    break;
                case "balance":
                    setPayInfo(buildBalancePayInfo(CashierManager.orderInfo.payTypeInfo, true, false));
                    // Balance needs authStatus "1". A user without it who has an authUrl is sent
                    // to that page with merchant_id, app_id and service=11 appended, and
                    // currentStep is not changed.
                    if (CashierManager.orderInfo.userInfo != null && "1".equals(CashierManager.orderInfo.userInfo.authStatus)) {
                        if (CashierManager.orderInfo.payTypeInfo != null
                                && CashierManager.orderInfo.payTypeInfo.balance != null
                                && "1".equals(CashierManager.orderInfo.payTypeInfo.balance.needPwd)) {
                            CashierManager.getInstance().setInterrupted(true);
                            currentStep = 2;
                        } else {
                            currentStep = 0;
                        }
                    } else {
                        if (CashierManager.orderInfo.userInfo != null
                                && !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.authUrl)) {
                            startActivity(TTCJPayH5Activity.createIntent(this,
                                    CashierManager.orderInfo.userInfo.authUrl + "?merchant_id="
                                            + CashierManager.orderInfo.merchantInfo.merchantId
                                            + "&app_id=" + CashierManager.orderInfo.merchantInfo.appId
                                            + "&service=11", "", true, "0", "#ffffff"));
                            CashierUtils.applyActivityAddAnimation(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setLiveDetectionToken(String liveDetectionToken) {
        this.liveDetectionToken = liveDetectionToken;
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = agreementTitle;
    }

    /**
     * Opens the bindUrl page for the given card number, using buildH5Query(false) so the campaign
     * comes from the current pay info, then appends service=17 and the number. service=17 is the
     * value that handleBindResult's third branch tests. An empty number, or missing user info,
     * bindUrl or merchant info, does nothing.
     */
    public void openAddCardPage(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return;
        }
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.userInfo != null
                && !TextUtils.isEmpty(CashierManager.orderInfo.userInfo.bindUrl)
                && CashierManager.orderInfo.merchantInfo != null) {
            startActivity(TTCJPayH5Activity.createIntent(this, CashierManager.orderInfo.userInfo.bindUrl
                    + buildH5Query(false) + "&service=17&cardNo=" + cardNo, "", true, "0", "#ffffff"));
            CashierUtils.applyActivityAddAnimation(this);
            // The shown confirm or list page switches its selection to quickpay. Other pages are
            // left as they are.
            if (currentFragment instanceof PaymentConfirmFragment) {
                ((PaymentConfirmFragment)currentFragment).setSelectedPayType("quickpay");
            } else if (currentFragment instanceof PaymentMethodFragment) {
                ((PaymentMethodFragment)currentFragment).setSelectedPayType("quickpay");
            }
        }
    }

    /**
     * finalStep is the step being left (1, 2 or 4), and the target is always step 0. In mode 1 the
     * cashier page is told a sub-page is closing and gets its bottom view back, the leaving
     * fragment shows its loading state, and the switch runs 300 ms later without animation. In any
     * other mode it switches at once with animation. Any other finalStep value puts no fragment
     * into loading.
     */
    private void goBackFromStep(int finalStep) {
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.showConf.showStyle == 1) {
            if (cashierFragment != null) {
                cashierFragment.setSubPageClosing(true);
                cashierFragment.showBottomView();
            }
            BaseFragment baseFragment = null;
            switch (finalStep) {
                case 1:
                    baseFragment = paymentListFragment;
                    break;
                case 2:
                    baseFragment = passwordFragment;
                    break;
                case 4:
                    baseFragment = verifyFragment;
                    break;
                default:
                    break;
            }
            if (baseFragment != null) {
                baseFragment.setLoading(true, false);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchStepByStatus(finalStep, 0, false);
                }
            }, 300);
        } else {
            switchStepByStatus(finalStep, 0, true);
        }
    }

    public void setRedirectingToCard(boolean redirectingToCard) {
        this.redirectingToCard = redirectingToCard;
    }

    /**
     * @Description 打开H5 或不支持 Toast 提示用户
     */
    public void openWebOrToast(int from) {
        // Binding is allowed only when quickPay.enableBindCard is "1". The bindUrl page then opens
        // with buildH5Query(true) and service=12, the value handleBindResult's first two branches
        // test. If binding is allowed but bindUrl is empty, nothing opens and no toast shows. When
        // binding is not allowed, enableBindCardMsg is shown as a toast, or a local string when
        // that message is empty.
        if (CashierManager.orderInfo != null
                && "1".equals(CashierManager.orderInfo.payTypeInfo.quickPay.enableBindCard)) {
            if (!TextUtils.isEmpty(CashierManager.orderInfo.userInfo.bindUrl)) {
                startActivity(TTCJPayH5Activity.createIntent(this, CashierManager.orderInfo.userInfo.bindUrl
                        + buildH5Query(true) + "&service=12", "", true, "0", "#ffffff"));
                CashierUtils.applyActivityAddAnimation(this);
                if (currentFragment instanceof PaymentConfirmFragment) {
                    ((PaymentConfirmFragment)currentFragment).setSelectedPayType("quickpay");
                } else if (currentFragment instanceof PaymentMethodFragment) {
                    ((PaymentMethodFragment)currentFragment).setSelectedPayType("quickpay");
                }
            }
        } else {
            if (CashierManager.orderInfo != null
                    && !TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.quickPay.enableBindCardMsg)) {
                CJPayUtils.showToast(this, CashierManager.orderInfo.payTypeInfo.quickPay.enableBindCardMsg,
                        CashierManager.orderInfo != null ? CashierManager.orderInfo.showConf.showStyle : -1);
            } else {
                String toast = getResources().getString(R.string.tt_cj_pay_add_bank_card_num_excess);
                CJPayUtils.showToast(this, toast,
                        CashierManager.orderInfo != null ? CashierManager.orderInfo.showConf.showStyle : -1);
            }
        }
        // The click is reported in every case, including when no page opened.
        reportAddCardClick(from);
    }

    @Override
    public void onFragmentShown(Fragment fragment) {
        currentFragment = fragment;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onOrientationChanged(int degree) {
        // Only the confirm page and the result page react to the rotation degree. Other fragments
        // ignore it.
        if (currentFragment != null && currentFragment instanceof PaymentConfirmFragment) {
            ((PaymentConfirmFragment)currentFragment).onOrientationChanged(degree);
        } else if (currentFragment != null && currentFragment instanceof CashierResultFragment) {
            ((CashierResultFragment)currentFragment).refreshDialogLayout(degree);
        }
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Copies the wx channel fields into a new CheckoutPayInfo. payId and title both come from the
     * channel title, and tag carries needPwd. With reset the info is selected; otherwise it is
     * selected only while payType is "wx". Fields the channel lacks are set to "".
     */
    public CheckoutPayInfo buildWxPayInfo(PayTypeInfo payTypeInfo, boolean reset) {
        CheckoutPayInfo checkoutPayInfo = new CheckoutPayInfo();
        checkoutPayInfo.payId = payTypeInfo.wxPay.title;
        checkoutPayInfo.status = payTypeInfo.wxPay.status;
        checkoutPayInfo.title = payTypeInfo.wxPay.title;
        checkoutPayInfo.iconUrl = payTypeInfo.wxPay.iconUrl;
        checkoutPayInfo.desc = payTypeInfo.wxPay.subTitle;
        checkoutPayInfo.label = payTypeInfo.wxPay.mark;
        checkoutPayInfo.payType = "wx";
        if (reset) {
            checkoutPayInfo.selected = true;
        } else {
            checkoutPayInfo.selected = "wx".equals(getPayType());
        }
        checkoutPayInfo.type = "wx";
        checkoutPayInfo.tag = payTypeInfo.wxPay.needPwd;
        checkoutPayInfo.extraTag = "";
        checkoutPayInfo.hint = "";
        checkoutPayInfo.remark = "";
        checkoutPayInfo.icon = "";
        checkoutPayInfo.iconTag = "";
        checkoutPayInfo.extraInfo = "";
        return checkoutPayInfo;
    }

    public void setBindCardNo(String bindCardNo) {
        this.bindCardNo = bindCardNo;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    /**
     * Sends the "wallet_cashier_add_newcard_click" event through the CashierManager listener, if
     * one is set. method_list joins the order's pay channels with commas, so ["wx","alipay"] gives
     * "wx,alipay". It is left out when there is no order info.
     */
    private void reportAddCardClick(int from) {
        Map<String, String> cashierParams = CashierUtils.getCashierParams(this);
        if (CashierManager.orderInfo != null) {
            String methodList = "";
            for (int i = 0; i < CashierManager.orderInfo.payTypeInfo.payChannels.size(); i ++) {
                methodList = methodList + CashierManager.orderInfo.payTypeInfo.payChannels.get(i);
                if (i != (CashierManager.orderInfo.payTypeInfo.payChannels.size() - 1)) {
                    methodList = methodList + ",";
                }
            }
            cashierParams.put("method_list", methodList);
        }
        String jumpFrom = "";
        // Each of the values 0, 1 and 2 maps to its own fixed label. Any other value sends an
        // empty "from".
        if (from == 0) {
            jumpFrom = "\u6536\u94f6\u53f0\u4e00\u7ea7\u9875";
        } else if (from == 1) {
            jumpFrom = "\u6536\u94f6\u53f0\u4e00\u7ea7\u9875\u786e\u8ba4\u6309\u94ae";
        } else if (from == 2) {
            jumpFrom = "\u6536\u94f6\u53f0\u4e8c\u7ea7\u9875";
        }
        cashierParams.put("from", jumpFrom);
        // Looks up a type 3 campaign, the same lookup buildH5Query uses for a new card. When one
        // is found, its number and type go into activity_info as a JSON string.
        CampaignInfo campaignInfo = CashierUtils.findCampaign(null, 3);
        if (campaignInfo != null) {
            try {
                JSONObject activityInfo = new JSONObject();
                activityInfo.put("campaign_no", campaignInfo.campaignNo);
                activityInfo.put("campaign_type", campaignInfo.campaignType);
                cashierParams.put("activity_info", activityInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_add_newcard_click", cashierParams);
        }
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public void setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;
    }

    /**
     * Changes only the number; no fragment is added, removed or shown. switchStep calls it after
     * removing the old fragment and before showing the new one, so createCurrentFragment builds
     * for the target step.
     */
    public void setCurrentStep(int step) {
        currentStep = step;
    }

    public void setCheckoutFinishing(boolean checkoutFinishing) {
        this.checkoutFinishing = checkoutFinishing;
    }

    /**
     * A null pay info is stored but leaves payType as it was.
     */
    public void setPayInfo(CheckoutPayInfo payInfo) {
        this.payInfo = payInfo;
        if (payInfo != null) {
            setPayType(payInfo.type);
        }
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void switchStep(int from, int to, boolean animated, boolean hideCashier) {
        // Does nothing when the target step is already current, not even removing the from
        // fragment. Otherwise it removes the from step's fragment, sets the new step, and hides
        // every remaining fragment, hiding the cashier only when hideCashier is true. It then adds
        // or re-shows the target. A from value outside 0 to 7, such as -1, keeps the old fragment
        // hidden for later reuse. For example, switchStep(5, 0, true, true) removes the discount
        // fragment, hides all others and re-shows the cashier fragment.
        if (currentStep == to) {
            return;
        }
        removeStepFragment(from, animated);
        setCurrentStep(to);
        hideStepFragments(animated, hideCashier);
        showCurrentStep(animated);
    }

    /**
     * hideCashier is false in mode 1, so hideStepFragments leaves cashierFragment visible
     * underneath the sub-page. With no order info, or in any other mode, it is hidden like the
     * rest.
     */
    public void switchStepByStatus(int from, int to, boolean animated) {
        switchStep(from, to, animated, CashierManager.orderInfo == null || CashierManager.orderInfo.showConf.showStyle != 1);
    }

    public void removeStepFragment(int step, boolean animated) {
        // Removes the fragment of the given step and clears its field, so the next show of that
        // step builds a new fragment. A value outside 0 to 7 does nothing.
        switch (step) {
            case 0:
                removeFragment(cashierFragment, animated);
                cashierFragment = null;
                break;
            case 1:
                removeFragment(paymentListFragment, animated);
                paymentListFragment = null;
                break;
            case 2:
                removeFragment(passwordFragment, animated);
                passwordFragment = null;
                break;
            case 3:
                removeFragment(resultFragment, animated);
                resultFragment = null;
                break;
            case 4:
                removeFragment(verifyFragment, animated);
                verifyFragment = null;
                break;
            case 5:
                removeFragment(discountFragment, animated);
                discountFragment = null;
                break;
            case 6:
                removeFragment(agreementListFragment, animated);
                agreementListFragment = null;
                break;
            case 7:
                removeFragment(agreementDetailFragment, animated);
                agreementDetailFragment = null;
                break;
            default:
                break;
        }
    }

    private String buildH5Query(boolean forNewCard) {
        // Builds the query for the H5 bind page. merchant_id opens the query with "?" only when it
        // is set, and app_id and process_info are appended when present. promo_pay_info carries a
        // Base64 JSON object with "discount" and "discount_v2" arrays. Without order info it
        // returns "". A JSONException leaves promo_pay_info out but keeps the earlier parts.
        String query = "";
        if (CashierManager.orderInfo != null) {
            if (!TextUtils.isEmpty(CashierManager.orderInfo.merchantInfo.merchantId)) {
                query = "?merchant_id=" + CashierManager.orderInfo.merchantInfo.merchantId;
            }
            if (!TextUtils.isEmpty(CashierManager.orderInfo.merchantInfo.appId)) {
                query = query + "&app_id=" + CashierManager.orderInfo.merchantInfo.appId;
            }
            if (CashierManager.orderInfo.processInfo != null) {
                // process_info carries the processInfo string Base64-encoded, with the same
                // encoder flags as promo_pay_info.
                query = query + "&process_info="
                        + Base64.encodeToString(CashierManager.orderInfo.processInfo.processInfo.getBytes(), 10);
            }
            JSONArray discounts = new JSONArray();
            JSONArray discountV2s = new JSONArray();
            try {
                if (CashierManager.orderInfo != null && CashierManager.orderInfo.discountInfo != null
                        && CashierManager.orderInfo.discountInfo.discounts != null) {
                    for (int i = 0; i < CashierManager.orderInfo.discountInfo.discounts.size(); i++) {
                        // Only the first selected discount is added. The loop stops there, so
                        // "discount" holds at most one entry.
                        if (CashierManager.orderInfo.discountInfo.discounts.get(i).selected) {
                            DiscountItem discountItem = CashierManager.orderInfo.discountInfo.discounts.get(i);
                            JSONObject discount = new JSONObject();
                            discount.put("merchant_id", discountItem.merchantId);
                            discount.put("discount_id", discountItem.discountId);
                            discount.put("discount_amount", discountItem.discountAmount);
                            discounts.put(discount);
                            break;
                        }
                    }
                }
                CampaignInfo campaign = null;
                // true looks up a type-3 campaign, the same lookup reportAddCardClick uses. false
                // takes the current pay info's card campaign and falls back to its balance
                // campaign.
                if (forNewCard) {
                    campaign = CashierUtils.findCampaign(null, 3);
                } else {
                    if (getPayInfo() != null) {
                        CheckoutPayInfo checkoutPayInfo = getPayInfo();
                        if (checkoutPayInfo != null && checkoutPayInfo.campaign != null) {
                            campaign = checkoutPayInfo.campaign;
                        } else if (checkoutPayInfo != null && checkoutPayInfo.balanceCampaign != null) {
                            campaign = checkoutPayInfo.balanceCampaign;
                        }
                    }
                }
                // discount_v2 holds at most one campaign number. Both arrays can be empty, and
                // promo_pay_info is still appended in that case.
                if (campaign != null) {
                    JSONObject discountV2 = new JSONObject();
                    discountV2.put("campaign_no", campaign.campaignNo);
                    discountV2s.put(discountV2);
                }
                JSONObject promoPayInfo = new JSONObject();
                promoPayInfo.put("discount", discounts);
                promoPayInfo.put("discount_v2", discountV2s);
                query = query + "&promo_pay_info="
                        + Base64.encodeToString(promoPayInfo.toString().getBytes(), 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return query;
    }

    private void hideStepFragments(boolean animated, boolean hideCashier) {
        // cashierFragment is hidden only when hideCashier is true; every other existing fragment
        // is always hidden. showCurrentStep shows the target fragment again right after.
        if (cashierFragment != null && hideCashier) {
            hideFragment(cashierFragment, animated);
        }
        if (paymentListFragment != null) {
            hideFragment(paymentListFragment, animated);
        }
        if (passwordFragment != null) {
            hideFragment(passwordFragment, animated);
        }
        if (resultFragment != null) {
            hideFragment(resultFragment, animated);
        }
        if (verifyFragment != null) {
            hideFragment(verifyFragment, animated);
        }
        if (discountFragment != null) {
            hideFragment(discountFragment, animated);
        }
        if (agreementListFragment != null) {
            hideFragment(agreementListFragment, animated);
        }
        if (agreementDetailFragment != null) {
            hideFragment(agreementDetailFragment, animated);
        }
    }

    public Fragment getShownFragment() {
        // Returns the same value as currentFragment, which is null before any fragment has been
        // reported shown.
        return currentFragment;
    }

    public void setDefaultPaymentType(String defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    private View.OnClickListener createDialogClickListener(int type) {
        // Maps an action code to a button behaviour. Code 1 and any unlisted code set result 104
        // only if no result exists yet, then go back. Code 2 resets to step 0 from the step
        // current at click time. Code 3 records 113 and goes back. Code 4 only dismisses. With no
        // CashierManager, every code just goes back.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoDialog != null) {
                    infoDialog.dismiss();
                }
                if (CashierManager.getInstance() != null) {
                    switch (type) {
                        case 1:
                            if (CashierManager.getInstance().getCashierResult() == null) {
                               CashierManager.getInstance().setResultCode(104);
                            }
                            onBackPressed();
                            break;
                        case 2:
                            // currentStep is read when the button is clicked, not when the dialog
                            // was built.
                            resetWithMessage(currentStep, null);
                            break;
                        case 3:
                            CashierManager.getInstance().setResultCode(113);
                            onBackPressed();
                            break;
                        case 4:
                            break;
                        default:
                            if (CashierManager.getInstance().getCashierResult() == null) {
                                CashierManager.getInstance().setResultCode(104);
                            }
                            onBackPressed();
                            break;
                    }
                } else {
                    onBackPressed();
                }
            }
        };
    }

    /**
     * switchStep removes only the fragment of step. The other steps' fragments are then removed
     * and their references dropped, so each later step builds a new fragment and getFragmentCount
     * counts at most cashierFragment, which makes the next back press close the checkout. The
     * fields are cleared even when step 0 was already current and switchStep returned early. A
     * null or empty message shows no toast.
     */
    public void resetWithMessage(int step, String message) {
        // The switch to step 0 is animated, while the removals below are not.
        switchStep(step, 0, true, true);
        removeFragment(paymentListFragment, false);
        paymentListFragment = null;
        removeFragment(passwordFragment, false);
        passwordFragment = null;
        removeFragment(resultFragment, false);
        resultFragment = null;
        removeFragment(verifyFragment, false);
        verifyFragment = null;
        removeFragment(discountFragment, false);
        discountFragment = null;
        removeFragment(agreementListFragment, false);
        agreementListFragment = null;
        removeFragment(agreementDetailFragment, false);
        agreementDetailFragment = null;
        if (!TextUtils.isEmpty(message)) {
            CJPayUtils.showToast(this, message,
                    CashierManager.orderInfo == null ? -1 : CashierManager.orderInfo.showConf.showStyle);
        }
    }

    public void showInfoDialog(DialogInfo dialogInfo) {
        // Builds and shows infoDialog from a DialogInfo, with pageDesc as the title. buttonType
        // "2" keeps leftButtonDesc and rightButtonDesc and clears buttonDesc. Any other type,
        // including "3", clears both side texts and keeps only buttonDesc. Each of the three
        // buttons gets the listener for its own action code. A null DialogInfo shows nothing.
        if (dialogInfo == null) {
            return;
        }
        String message = dialogInfo.leftButtonDesc;
        String subMessage = dialogInfo.rightButtonDesc;
        String subTitle = dialogInfo.buttonDesc;
        String type = dialogInfo.buttonType;
        int dialogType = -1;
        switch (type) {
            case "2":
                dialogType = 0;
                break;
            case "3":
                dialogType = 1;
                break;
            default:
                break;
        }
        String rightText = "";
        // 类型"2"显示左右两个按钮，其他类型只显示单个按钮
        if (dialogType != 0) {
            message = "";
        } else {
            subTitle = "";
            rightText = subMessage;
        }
        infoDialog = CashierUtils.createCommonDialog(this,
                dialogInfo.pageDesc,
                "",
                message,
                rightText,
                subTitle,
                createDialogClickListener(dialogInfo.leftButtonAction),
                createDialogClickListener(dialogInfo.rightButtonAction),
                createDialogClickListener(dialogInfo.action),
                0, 0, getResources().getColor(R.color.tt_cj_pay_color_blue),
                false,
                getResources().getColor(R.color.tt_cj_pay_color_blue),
                false,
                getResources().getColor(R.color.tt_cj_pay_color_blue),
                false,
                R.style.TT_CJ_Pay_Dialog_With_Layer);
        infoDialog.show();
    }

    public CheckoutPayInfo buildAlipayPayInfo(PayTypeInfo payTypeInfo, boolean reset) {
        // Same mapping as buildWxPayInfo for the alipay channel, except that payId comes from the
        // channel account instead of its title.
        CheckoutPayInfo checkoutPayInfo = new CheckoutPayInfo();
        checkoutPayInfo.payId = payTypeInfo.aliPay.account;
        checkoutPayInfo.status = payTypeInfo.aliPay.status;
        checkoutPayInfo.title = payTypeInfo.aliPay.title;
        checkoutPayInfo.iconUrl = payTypeInfo.aliPay.iconUrl;
        checkoutPayInfo.desc = payTypeInfo.aliPay.subTitle;
        checkoutPayInfo.label = payTypeInfo.aliPay.mark;
        checkoutPayInfo.payType = "alipay";
        if (reset) {
            checkoutPayInfo.selected = true;
        } else {
            checkoutPayInfo.selected = "alipay".equals(getPayType());
        }
        checkoutPayInfo.type = "alipay";
        checkoutPayInfo.tag = payTypeInfo.aliPay.needPwd;
        checkoutPayInfo.extraTag = "";
        checkoutPayInfo.hint = "";
        checkoutPayInfo.remark = "";
        checkoutPayInfo.icon = "";
        checkoutPayInfo.iconTag = "";
        checkoutPayInfo.extraInfo = "";
        return checkoutPayInfo;
    }

    public CheckoutPayInfo buildBalancePayInfo(PayTypeInfo payTypeInfo, boolean reset, boolean isClickPay) {
        // Builds the balance entry. desc is the current-balance text followed by "0.00" when
        // balanceAmount is zero or below, or by the formatted amount otherwise. Selection: reset
        // selects it; with isClickPay only payType "balance" does; without isClickPay, payType
        // "quickpay" or "balance" does. A type 1 campaign, when found, becomes balanceCampaign,
        // and its label becomes campaignText when not empty.
        CheckoutPayInfo checkoutPayInfo = new CheckoutPayInfo();
        checkoutPayInfo.payId = payTypeInfo.balance.title;
        checkoutPayInfo.status = payTypeInfo.balance.status;
        checkoutPayInfo.title = payTypeInfo.balance.title;
        checkoutPayInfo.iconUrl = payTypeInfo.balance.iconUrl;
        checkoutPayInfo.desc = payTypeInfo.balance.balanceAmount <= 0
                ? getResources().getString(R.string.tt_cj_pay_current_balance) + "0.00"
                : getResources().getString(R.string.tt_cj_pay_current_balance)
                + CJPayUtils.formatAmount(payTypeInfo.balance.balanceAmount);
        checkoutPayInfo.statusText = "";
        checkoutPayInfo.label = payTypeInfo.balance.mark;
        checkoutPayInfo.payType = "balance";
        if (reset) {
            checkoutPayInfo.selected = true;
        } else {
            if (isClickPay) {
                checkoutPayInfo.selected = "balance".equals(getPayType());
            } else {
                checkoutPayInfo.selected = "quickpay".equals(getPayType())
                        || "balance".equals(getPayType());
            }
        }
        checkoutPayInfo.type = "balance";
        checkoutPayInfo.tag = payTypeInfo.balance.needPwd;
        checkoutPayInfo.extraTag = "";
        checkoutPayInfo.hint = payTypeInfo.balance.msg;
        checkoutPayInfo.remark = payTypeInfo.balance.ttSubTitle;
        checkoutPayInfo.icon = payTypeInfo.balance.ttIconUrl;
        checkoutPayInfo.iconTag = payTypeInfo.balance.ttMark;
        checkoutPayInfo.extraInfo = payTypeInfo.balance.ttTitle;
        checkoutPayInfo.balanceCampaign = CashierUtils.findCampaign(null, 1);
        if (checkoutPayInfo.balanceCampaign != null
                && !TextUtils.isEmpty(checkoutPayInfo.balanceCampaign.label)) {
            checkoutPayInfo.campaignText = checkoutPayInfo.balanceCampaign.label;
        }
        return checkoutPayInfo;
    }

    public CheckoutPayInfo buildCardPayInfo(PayTypeInfo payTypeInfo, BankCardInfo bankCard,
                                            boolean reset, boolean isClickPay, int status) {
        // Builds the entry for one bank card. The title joins frontBankCodeName, cardTypeName and
        // the last four characters of cardNoMask, skipping any part that is empty. The source card
        // is kept in bankCardInfo.
        CheckoutPayInfo checkoutPayInfo = new CheckoutPayInfo();
        checkoutPayInfo.payId = bankCard.cardNo;
        checkoutPayInfo.cardLevel = bankCard.cardLevel;
        checkoutPayInfo.iconUrl = bankCard.iconUrl;
        checkoutPayInfo.status = bankCard.status;
        checkoutPayInfo.title = "";
        if (!TextUtils.isEmpty(bankCard.frontBankCodeName)) {
            checkoutPayInfo.title = checkoutPayInfo.title + bankCard.frontBankCodeName;
        }
        if (!TextUtils.isEmpty(bankCard.cardTypeName)) {
            checkoutPayInfo.title = checkoutPayInfo.title + bankCard.cardTypeName;
        }
        // Appends the last four characters of the number; for example, cardNoMask "12345678" gives
        // "(5678)". Numbers of three characters or fewer add nothing.
        if (!TextUtils.isEmpty(bankCard.cardNoMask) && bankCard.cardNoMask.length() > 3) {
            checkoutPayInfo.title = checkoutPayInfo.title
                    + "(" + bankCard.cardNoMask.substring(bankCard.cardNoMask.length() - 4, bankCard.cardNoMask.length())
                    + ")";
        }
        checkoutPayInfo.desc = bankCard.msg;
        // Only cardLevel 2 gets the tt_cj_pay_bank_card_inactivated text; every other level gets
        // "".
        if (bankCard.cardLevel == 2) {
            checkoutPayInfo.statusText = getResources().getString(R.string.tt_cj_pay_bank_card_inactivated);
        } else {
            checkoutPayInfo.statusText = "";
        }
        checkoutPayInfo.payType = "quickpay";
        if (reset) {
            checkoutPayInfo.selected = true;
        } else {
            // With isClickPay and a payType other than "quickpay", selected is not assigned here
            // and keeps the value a new CheckoutPayInfo starts with. Without isClickPay, payType
            // "quickpay" or "balance" selects the card.
            if (isClickPay) {
                if ("quickpay".equals(getPayType())) {
                    // With isClickPay, the card counts as selected only when its payType matches
                    // the current pay info and its status is "1" or its cardLevel is 2.
                    if (getPayInfo() != null && checkoutPayInfo.payType.equals(getPayInfo().payType)
                            && ("1".equals(checkoutPayInfo.status) || 2 == checkoutPayInfo.cardLevel)) {
                        checkoutPayInfo.selected = true;
                    } else {
                        checkoutPayInfo.selected = false;
                    }
                }
            } else {
                checkoutPayInfo.selected = "quickpay".equals(getPayType())
                        || "balance".equals(getPayType());
            }
        }
        checkoutPayInfo.type = "quickpay";
        checkoutPayInfo.tag = bankCard.needPwd;
        checkoutPayInfo.extraTag = bankCard.needSendSms;
        checkoutPayInfo.hint = bankCard.msg;
        // The card's own campaign is looked up with type 2, and the balance campaign with type 1.
        // Each label is copied only when not empty, so an empty card campaign label leaves label
        // unset.
        checkoutPayInfo.campaign = CashierUtils.findCampaign(bankCard, 2);
        checkoutPayInfo.icon = payTypeInfo.quickPay.ttIconUrl;
        checkoutPayInfo.remark = payTypeInfo.quickPay.ttSubTitle;
        checkoutPayInfo.iconTag = payTypeInfo.quickPay.ttMark;
        checkoutPayInfo.extraInfo = payTypeInfo.quickPay.ttTitle;
        checkoutPayInfo.balanceCampaign = CashierUtils.findCampaign(null, 1);
        if (checkoutPayInfo.campaign != null && !TextUtils.isEmpty(checkoutPayInfo.campaign.label)) {
            checkoutPayInfo.label = checkoutPayInfo.campaign.label;
        }
        if (checkoutPayInfo.balanceCampaign != null
                && !TextUtils.isEmpty(checkoutPayInfo.balanceCampaign.label)) {
            checkoutPayInfo.campaignText = checkoutPayInfo.balanceCampaign.label;
        }
        checkoutPayInfo.bankCardInfo = bankCard;
        return checkoutPayInfo;
    }

    /**
     * On a password change broadcast, clears the entry in the password fragment if one exists,
     * whether it is shown or hidden.
     */
    private class PwdChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.ttcjpaysdk.ttcjpayactivity.pwd.change.action".equals(intent.getAction())) {
                if (passwordFragment != null) {
                    passwordFragment.clearPassword();
                }
            }
        }
    }

    /**
     * Stores the token from the broadcast, or "" when the extra is missing, then calls into the
     * shown page. The password page confirms payment with the stored password and payType, the
     * confirm page gets onLiveDetectionSucceed, and the verification page confirms its trade.
     * Other pages only keep the token.
     */
    private class LiveDetectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.ttcjpaysdk.ttcjpayactivity.live.detection.succeed.action".equals(intent.getAction())) {
                String liveDetectionToken = "";
                if (intent.hasExtra("tt_cj_pay_live_detection_succeed_token")) {
                    liveDetectionToken = intent.getStringExtra("tt_cj_pay_live_detection_succeed_token");
                }
                setLiveDetectionToken(liveDetectionToken);
                if (currentFragment != null) {
                    if (currentFragment instanceof PasswordInputFragment) {
                        ((PasswordInputFragment)currentFragment).confirmPayment(getPassword(), getPayType());
                    } else if (currentFragment instanceof PaymentConfirmFragment) {
                        ((PaymentConfirmFragment)currentFragment).onLiveDetectionSucceed(getPayType());
                    } else if (currentFragment instanceof PaymentVerificationFragment) {
                        ((PaymentVerificationFragment)currentFragment).confirmTrade();
                    }
                }
            }
        }
    }

    /**
     * Asks the shown password, confirm or verification page to hide itself, with both flags false.
     * Other pages ignore the broadcast.
     */
    private class HideFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.ttcjpaysdk.ttcjpayactivity.hide.fragment.action".equals(intent.getAction())) {
                if (currentFragment != null) {
                    if (currentFragment instanceof PasswordInputFragment) {
                        ((PasswordInputFragment)currentFragment).hidePage(false, false);
                    } else if (currentFragment instanceof PaymentConfirmFragment) {
                        ((PaymentConfirmFragment)currentFragment).onHideFragment(false, false);
                    } else if (currentFragment instanceof PaymentVerificationFragment) {
                        ((PaymentVerificationFragment)currentFragment).hidePage(false, false);
                    }
                }
            }
        }
    }

    /**
     * Only a shown confirm page is told that the create call finished. On any other page the
     * broadcast has no effect.
     */
    private class ExecuteDoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.ttcjpaysdk.ttcjpayactivity.notify.create.interface.execute.done.action"
                    .equals(intent.getAction())) {
                if (currentFragment != null && currentFragment instanceof PaymentConfirmFragment) {
                    ((PaymentConfirmFragment)currentFragment).onCreateInterfaceDone();
                }
            }
        }
    }
}
