/*
 * Starts a payment from a JS bridge call. pay resolves the Activity, prepares a WeChat API when an
 * appId is given, and asks PayTaskManager to create and start a task from the payment JSON. The
 * PayCallback it installs maps the channel result onto CashierManager result codes on the main
 * thread, reports an analytics event through reportResult, and answers the JS side. Start failures
 * become a toast, plus a JS reply with an error code for WeChat install or support problems. A
 * single reply JSONObject is filled by whichever path answers JS.
 */
package com.android.ttcjpaysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.util.CJPayUtils;
import com.android.ttcjpaysdk.util.CashierUtils;
import com.apkfuns.jsbridge.module.JBCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PayBridge {

    /**
     * Held weakly; once the Context is collected or is not an Activity, pay does nothing.
     */
    private WeakReference<Context> contextRef;

    private String appId;
    /**
     * Full payment JSON: parsed by PayOrderInfo for the task and read again by reportResult for
     * the data.pay_way label.
     */
    private JSONObject payJson;
    private JBCallback jsCallback;
    /**
     * Set on each pay call; the task receives it and calls it through finish.
     */
    private PayCallback callback;

    public PayBridge(Context context, String merchantId, String appId, JSONObject payJson,
                     JBCallback jsCallback) {
        this.contextRef = new WeakReference<>(context);
        this.appId = appId;
        this.payJson = payJson;
        this.jsCallback = jsCallback;
    }

    public void pay() {
        Activity activity = null;
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            activity = (Activity) contextRef.get();
        }
        if (null == activity) {
            return;
        }
        // A missing payment JSON only shows the parameter-error toast; the JS callback is not
        // answered.
        if (payJson == null) {
            CJPayUtils.showToast(contextRef.get(), contextRef.get().getString(R.string.tt_cj_pay_params_error), -1);
            return;
        }


        // With an empty appId wxApi stays null. A pay_way 1 order then fails with
        // WxNotInstalledException.
        IWXAPI wxApi = createWxApi(contextRef.get(), appId);
        if (wxApi != null) {
            wxApi.registerApp(appId);
        }
        final JSONObject json = new JSONObject();
        try {
            callback = new PayCallback() {
                @Override
                public void onPayResult(int result, String msg) {
                    // Codes follow PayCallback: 0 success maps to result code 0, 1 failure to 102,
                    // 2 cancel to 104. Any other value changes nothing in CashierManager but is
                    // still reported and answered.
                    switch (result) {
                        case 0:
                            // Posting to the main looper runs the CashierManager updates and the
                            // broadcast on the main thread, whatever thread delivers the result.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (CashierManager.getInstance() != null) {
                                        // With close-on-finish the manager is also marked started
                                        // and notified; otherwise only the result code is stored.
                                        if (CashierManager.getInstance().isCloseOnFinish()) {
                                            CashierManager.getInstance().setResultCode(0);
                                            CashierManager.getInstance().setStarted(true);
                                            CashierManager.getInstance().notifyResult();
                                        } else {
                                            CashierManager.getInstance().setResultCode(0);
                                        }
                                        if (CashierManager.getInstance().getContext() != null) {
                                            // Only the success path sends this local broadcast.
                                            Intent intent = new Intent("com.android.ttcjpaysdk.ttcjpayactivity.hide.fragment.action");
                                            LocalBroadcastManager.getInstance(CashierManager.getInstance().getContext()).sendBroadcast(intent);
                                        }
                                    }
                                }
                            });
                            break;
                        case 1:
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (CashierManager.getInstance() != null) {
                                        if (CashierManager.getInstance().isCloseOnFinish()) {
                                            CashierManager.getInstance().setResultCode(102);
                                            CashierManager.getInstance().setStarted(true);
                                            CashierManager.getInstance().notifyResult();
                                        } else {
                                            CashierManager.getInstance().setResultCode(102);
                                        }
                                    }
                                }
                            });

                            break;
                        case 2:
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (CashierManager.getInstance() != null) {
                                        if (CashierManager.getInstance().isCloseOnFinish()) {
                                            CashierManager.getInstance().setResultCode(104);
                                            CashierManager.getInstance().setStarted(true);
                                            CashierManager.getInstance().notifyResult();
                                        } else {
                                            CashierManager.getInstance().setResultCode(104);
                                        }
                                    }
                                }
                            });
                            break;
                        default:

                            break;
                    }
                    // reportResult runs synchronously here, so it can run before the posted
                    // CashierManager updates have executed.
                    reportResult(result);
                    if (jsCallback != null) {
                        try {
                            // JS gets code 0 once any result arrives, whether the payment
                            // succeeded, failed or was cancelled.
                            json.put("code", 0);
                            jsCallback.apply(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Throws WxNotSupportedException for a pay way other than 1 or 2, including JSON
            // without data. Throws WxNotInstalledException for pay way 1 when WeChat is not
            // installed or wxApi is null.
            PayTask payTask = PayTaskManager.getInstance().createTask(activity, wxApi,
                    payJson.toString(), callback);
            if (payTask != null) {
                // start throws PayException when the order has no sign; by then the task has
                // already been removed from the manager.
                payTask.start(); // 发起支付
            }
        } catch (WxNotInstalledException e) {
            if (contextRef != null && contextRef.get() != null) {
                CJPayUtils.showToast(contextRef.get(), contextRef.get().getResources().getString(R.string.tt_cj_pay_wx_un_install),
                        CashierManager.orderInfo == null ? -1 : CashierManager.orderInfo.showConf.showStyle);
            }
            if (jsCallback != null) {
                try {
                    json.put("code", 3);
                    json.put("msg", "未安装微信");
                    jsCallback.apply(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (WxNotSupportedException e) {
            if (contextRef != null && contextRef.get() != null) {
                CJPayUtils.showToast(contextRef.get(), contextRef.get().getResources().getString(R.string.tt_cj_pay_wx_un_support),
                        CashierManager.orderInfo == null ? -1 : CashierManager.orderInfo.showConf.showStyle);
            }
            if (jsCallback != null) {
                try {
                    json.put("code", 4);
                    json.put("msg", "App不兼容微信");
                    jsCallback.apply(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (PayException e) {
            if (e.getCode() > 0) {
                CJPayUtils.showToast(contextRef.get(), contextRef.get().getString(e.getCode()), -1);
            }
        }
    }

    /**
     * The API is created against the application context, not the Activity passed to pay.
     */
    private IWXAPI createWxApi(Context context, String appId) {
        IWXAPI wxApi = null;
        // 检查微信支付的参数
        if (!TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        }
        return wxApi;
    }

    /**
     * Sends one wallet_cashier_aggregate_payment_callback_code event with result and from labels,
     * added to the cashier's common params while the Context is alive. Example: result 2 with
     * data.pay_way 2 gives result=canceled, from=alipay.
     */
    private void reportResult(int code) {
        final String key = "wallet_cashier_aggregate_payment_callback_code";
        Map<String, String> params;
        if (contextRef != null && contextRef.get() != null) {
            params = CashierUtils.getCashierParams(contextRef.get());
        } else {
            params = new HashMap<String, String>();
        }
        switch (code) {
            case 0:
                params.put("result", "succeed");
                break;
            case 1:
                params.put("result", "failed");
                break;
            case 2:
                params.put("result", "canceled");
                break;
            default:
                params.put("result", "unknown");
                break;
        }
        // The label follows data.pay_way only. PayOrderInfo lets trade_info.way replace the pay
        // way, so the channel used can differ from this label.
        if (payJson != null && payJson.has("data") && payJson.optJSONObject("data") != null
                && payJson.optJSONObject("data").has("pay_way")) {
            if (payJson.optJSONObject("data").optInt("pay_way") == 1) {
                params.put("from", "wx");
            } else if (payJson.optJSONObject("data").optInt("pay_way") == 2) {
                params.put("from", "alipay");
            } else {
                params.put("from", "unknown");
            }
        } else {
            params.put("from", "unknown");
        }
        // Without CashierManager or a listener the event is built and then dropped.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent(key, params);
        }
    }
}
