/*
 * Static helpers for the cashier flow, built on shared static state: CashierManager.orderInfo and
 * the CashierManager singleton. They build tracking maps, request beans, HTTP headers, the gateway
 * URL and a signed token, and they apply animations and build a dialog. buildPayRequest and
 * buildSignRequest end by calling buildCommonRequest. That call takes the checkout activity's risk
 * info and clears it, so only the first request built after the risk info is set carries it.
 * getCashierParams returns its map, putActivityInfo fills a map the caller passes in, and
 * reportCookiesUpload sends its map through the manager's listener. The animation helpers use
 * host-supplied resource ids when both keys of a pair exist and fall back to bundled ones
 * otherwise.
 */
package com.android.ttcjpaysdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.BankCardInfo;
import com.android.ttcjpaysdk.parser.CampaignInfo;
import com.android.ttcjpaysdk.parser.ChannelPayParams;
import com.android.ttcjpaysdk.parser.CheckoutParams;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.CommonRequestParams;
import com.android.ttcjpaysdk.parser.PayRequestParams;
import com.android.ttcjpaysdk.parser.QuickPayParams;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpayview.CJPayDialog;
import com.bdcaijing.tfccsdk.Tfcc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; each method is static and reads or updates CashierManager's static
 * order and singleton.
 */
public class CashierUtils {

    /**
     * Builds tracking params from the global order. version and params_for_special are always
     * present, even when there is no order. When an order exists, merchantInfo, cashierInfo,
     * tradeInfo, userInfo, payTypeInfo.quickPay and discountInfo are dereferenced without
     * checks. method is "" unless the context is the checkout activity.
     */
    public static Map<String, String> getCashierParams(Context context) {
        Map<String, String> cashierParams = new HashMap<>();
        String payType = "";
        if (null != context && context instanceof TTCJPayCheckoutCounterActivity) {
            TTCJPayCheckoutCounterActivity checkoutCounterActivity = (TTCJPayCheckoutCounterActivity) context;
            payType = checkoutCounterActivity.getPayType();
        }
        if (CashierManager.orderInfo != null) {
            cashierParams.put("app_id", CashierManager.orderInfo.merchantInfo.appId);
            cashierParams.put("merchant_id", CashierManager.orderInfo.merchantInfo.merchantId);
            cashierParams.put("type", "\u652f\u4ed8");
            // Only styles 0 through 3 can set cashier_type; any other showStyle leaves the key out
            // because the switch has no default.
            switch (CashierManager.orderInfo.showConf.showStyle) {
                case 0:
                    cashierParams.put("cashier_type", "\u534a\u5c4f");
                    break;
                case 1:
                    cashierParams.put("cashier_type", "\u5168\u5c4f");
                    break;
                // For styles 2 and 3, cashier_type depends on getOrientationMode(). 0 gives one value,
                // and 1 or -1 give the other. 2 decides by the holder's screen orientation, where
                // 1 matches limit 0 and 0 or 8 match limit 1. 3 decides by the screen size.
                case 2:
                case 3:
                    if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 0) {
                        cashierParams.put("cashier_type", "\u5f39\u7a97\u7ad6");
                    } else if(CashierManager.getInstance() != null && (CashierManager.getInstance().getOrientationMode() == 1 || CashierManager.getInstance().getOrientationMode() == -1)){
                        cashierParams.put("cashier_type", "\u5f39\u7a97\u6a2a");
                    } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 2){
                        // If the orientation manager is null, or it reports any orientation other
                        // than 1, 0 or 8, cashier_type is left out of the map.
                        if (OrientationManager.getInstance() != null) {
                            if (OrientationManager.getInstance().getScreenOrientation() == 1) {
                                cashierParams.put("cashier_type", "\u5f39\u7a97\u7ad6");
                            } else if (OrientationManager.getInstance().getScreenOrientation() == 0 || OrientationManager.getInstance().getScreenOrientation() == 8) {
                                cashierParams.put("cashier_type", "\u5f39\u7a97\u6a2a");
                            }
                        }
                    } else if (CashierManager.getInstance() != null) {
                        if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrientationMode() == 3 && context != null) {
                            // The test is width <= height, so a square screen counts as the
                            // portrait case. For example, 1080x1920 gets the same value as mode 0,
                            // and 1920x1080 gets the same value as mode 1.
                            if (CJPayUtils.getScreenWidth(context) <= CJPayUtils.getScreenHeight(context)) {
                                cashierParams.put("cashier_type", "\u5f39\u7a97\u7ad6");
                            } else {
                                cashierParams.put("cashier_type", "\u5f39\u7a97\u6a2a");
                            }
                        }
                    }
                    break;
            }
            // The amount goes in as its plain decimal string, e.g. 1000 becomes "1000", with no
            // formatting or unit added.
            cashierParams.put("amount", String.valueOf(CashierManager.orderInfo.tradeInfo.tradeAmount));
            cashierParams.put("info", CashierManager.orderInfo.tradeInfo.tradeDesc);
            cashierParams.put("identity_type", CashierManager.orderInfo.userInfo.certificateType);
            cashierParams.put("method", payType);
            // is_bankcard is "1" when quick pay has at least one card, and "0" when the list is
            // null or empty.
            ArrayList<BankCardInfo> bankCardInfos = CashierManager.orderInfo.payTypeInfo.quickPay.cards;
            if (bankCardInfos != null && bankCardInfos.size() > 0) {
                cashierParams.put("is_bankcard", "1");
            } else {
                cashierParams.put("is_bankcard", "0");
            }
            // campaign_info is a JSON array string of each discountsV2 entry's toJson() in list
            // order. It is omitted when the list is empty, and if building it throws, the
            // exception is printed and the key is left out.
            if (CashierManager.orderInfo.discountInfo.discountsV2.size() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < CashierManager.orderInfo.discountInfo.discountsV2.size(); i++) {
                        jsonArray.put(CashierManager.orderInfo.discountInfo.discountsV2.get(i).toJson());
                    }
                    cashierParams.put("campaign_info", jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cashierParams.put("version", "CJPay-4.2.0");
        cashierParams.put("params_for_special", "caijing_pay_casher");
        return cashierParams;
    }

    /**
     * Joins the manager's track params into key=value pairs separated by ';', with none after the
     * last pair; e.g. {uid=7, env=x} gives "uid=7;env=x" or "env=x;uid=7" depending on the map's
     * iteration order. Returns "" when there is no manager, no map or an empty map.
     */
    public static String getCookie() {
        CashierManager manager = CashierManager.getInstance();
        String cookie = "";
        if (manager == null || CashierManager.getInstance().getTrackParams() == null) {
            return cookie;
        }
        Map<String, String> trackParams = CashierManager.getInstance().getTrackParams();
        if (trackParams != null && trackParams.size() > 0) {
            int paramsSize = trackParams.size();
            int i = 0;
            for (Map.Entry<String, String> param : trackParams.entrySet()) {
                // Counting entries against the size lets only the last pair skip the trailing ';'.
                i += 1;
                if (i == paramsSize) {
                    cookie = cookie + param.getKey() + "=" + param.getValue();
                } else {
                    cookie = cookie + param.getKey() + "=" + param.getValue() + ";";
                }
            }
        }
        return cookie;
    }

    /**
     * Builds the pay request from the global order and, when the context is the checkout activity,
     * from that activity's pay type and pay info. Returns null only when there is no order;
     * tradeInfo and merchantInfo must then be non-null.
     */
    public static PayRequestParams buildPayRequest(Context context) {
        if (CashierManager.orderInfo == null) {
            return null;
        }
        PayRequestParams paramsBean = new PayRequestParams();
        CheckoutPayInfo payInfo = null;
        paramsBean.tradeName = CashierManager.orderInfo.tradeInfo.tradeName;

        // totalAmount keeps the order amount while realAmount starts equal and is reduced below.
        // For example, 1000 with a selected coupon of 100 and a campaign reduce of 50 ends at a
        // realAmount of 850, while totalAmount stays 1000.
        paramsBean.realAmount = paramsBean.totalAmount = CashierManager.orderInfo.tradeInfo.tradeAmount; // amount
        paramsBean.merchantId = CashierManager.orderInfo.merchantInfo.merchantId; // merchant_id

        String payType = null;
        if (null != context && context instanceof TTCJPayCheckoutCounterActivity) {
            TTCJPayCheckoutCounterActivity checkoutCounterActivity = (TTCJPayCheckoutCounterActivity) context;
            payType = checkoutCounterActivity.getPayType();
            payInfo = checkoutCounterActivity.getPayInfo();
        }
        // A null or empty pay type, as with any context other than the checkout activity, leaves
        // paramsBean.payType unset here.
        if (!TextUtils.isEmpty(payType)) {
            paramsBean.payType = payType;
        }

        paramsBean.type = CashierManager.orderInfo.type;
        // 微信支付
        if ("wx".equals(payType)) {
            // tradeType comes from the order's wx channel pay type when every link of that chain
            // is present and the value is non-empty, and falls back to "APP" otherwise.
            if (CashierManager.orderInfo != null && CashierManager.orderInfo.payTypeInfo != null && CashierManager.orderInfo.payTypeInfo.wxPay != null &&
                    CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType)) {
                paramsBean.tradeType = CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType;
            } else {
                paramsBean.tradeType = "APP";
            }
            // Channel params for wx and alipay carry only the pay type, with token and sellerId
            // set to empty strings.
            paramsBean.channelParams = new ChannelPayParams();
            paramsBean.channelParams.payType = payType; // pay_type
            paramsBean.channelParams.token = "";
            paramsBean.channelParams.sellerId = "";
        } else if ("alipay".equals(payType)) { // 支付宝
            paramsBean.tradeType = "ALI_APP";
            paramsBean.channelParams = new ChannelPayParams();
            paramsBean.channelParams.payType = payType; // pay_type
            paramsBean.channelParams.token = "";
            paramsBean.channelParams.sellerId = "";
        } else if ("balance".equals(payType)) {
            // 余额
        } else if ("quickpay".equals(payType)) {
            // quickpay always gets a QuickPayParams object, but cardNo is filled only when the
            // activity's pay info has a bank card.
            paramsBean.quickPayParams = new QuickPayParams();
            if (payInfo != null && payInfo.bankCardInfo != null) {
                paramsBean.quickPayParams.cardNo = payInfo.bankCardInfo.cardNo;
            }
        }

        // Only the first selected discount counts: it is added to coupons, its amount is
        // subtracted once and the loop stops, so later selected discounts are neither added nor
        // subtracted.
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.discountInfo != null && CashierManager.orderInfo.discountInfo.discounts != null) {
            for (int i = 0; i < CashierManager.orderInfo.discountInfo.discounts.size(); i++) {
                if(CashierManager.orderInfo.discountInfo.discounts.get(i).selected) {
                    paramsBean.coupons.add(CashierManager.orderInfo.discountInfo.discounts.get(i));
                    paramsBean.realAmount = paramsBean.realAmount - CashierManager.orderInfo.discountInfo.discounts.get(i).discountAmount;
                    break;
                }
            }
        }

        // A bank campaign takes precedence over a balance campaign, so at most one campaign is
        // added and subtracted from realAmount.
        if (context instanceof TTCJPayCheckoutCounterActivity) {
            CheckoutPayInfo checkoutPayInfo = ((TTCJPayCheckoutCounterActivity) context).getPayInfo();
            if (checkoutPayInfo != null && checkoutPayInfo.campaign != null) {
                paramsBean.campaigns.add(checkoutPayInfo.campaign);
                paramsBean.realAmount = paramsBean.realAmount - checkoutPayInfo.campaign.reduce;
            } else if (checkoutPayInfo != null && checkoutPayInfo.balanceCampaign != null) {
                paramsBean.campaigns.add(checkoutPayInfo.balanceCampaign);
                paramsBean.realAmount = paramsBean.realAmount - checkoutPayInfo.balanceCampaign.reduce;
            }
        }
        // This runs last with risk info requested, so it takes the activity's risk info and clears
        // it there. A second request built from the same activity gets an empty riskInfo until the
        // risk info is set again.
        paramsBean.commonParams = buildCommonRequest(context, false);
        return paramsBean;
    }

    /**
     * Sends two local broadcasts with fixed action strings; only receivers registered through
     * LocalBroadcastManager in this process for those actions get them. A null context does
     * nothing.
     */
    public static void finishAllCashierActivities(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.android.ttcjpaysdk.ttcjpaywebview.finish.all.h5.activity.action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent otherPayIntent = new Intent("com.android.ttcjpaysdk.ttcjpaybase.finish.all.single.fragment..activity.action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(otherPayIntent);
    }

    /**
     * Builds a cookie-upload tracking event and hands it to the manager's listener under a fixed
     * event name; with no manager or listener, the map is built and dropped.
     */
    private static void reportCookiesUpload(String url, String cookiesUploadValue, String cookiesUploadTo) {
        Map<String, String> params = new HashMap<>();
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getContext() != null) {
            params.put("source", CJPayUtils.getAppName(CashierManager.getInstance().getContext()));
        }
        if (System.currentTimeMillis() > 0) {
            // The upload time is the wall clock in milliseconds, written as a decimal string.
            params.put("cookies_upload_time", String.valueOf(System.currentTimeMillis()));
        }
        params.put("device_info", Build.MODEL);
        params.put("os_type", "Android");
        // cookies_upload_to is added only when non-empty, whereas cookies_upload_url and
        // cookies_upload_value are always present and become "" when null or empty.
        if (!TextUtils.isEmpty(cookiesUploadTo)) {
            params.put("cookies_upload_to", cookiesUploadTo);
        }
        params.put("cookies_upload_url", TextUtils.isEmpty(url) ? "" : url);
        params.put("cookies_upload_value", TextUtils.isEmpty(cookiesUploadValue) ? "" : cookiesUploadValue);
        params.put("version", "CJPay-4.2.0");
        params.put("params_for_special", "caijing_pay_casher");
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getListener() != null) {
            CashierManager.getInstance().getListener().onEvent("wallet_cashier_pay_cookies_upload", params);
        }
    }

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // Two fixed SDK headers: a channel marker, and a device string of semicolon-separated
        // pairs in the order app_name, app_version, sdk_version, os, os_version, device, with no
        // ';' after the last one.
        headers.put("TTCJ-Pay-Channel", "1.2");
        StringBuilder header = new StringBuilder();
        header.append("app_name=").append(CJPayUtils.getAppName(context)).append(";")
                .append("app_version=").append(CJPayUtils.getAppVersion(context)).append(";")
                .append("sdk_version=").append(android.os.Build.VERSION.SDK).append(";")
                .append("os=").append("android").append(";")
                .append("os_version=").append(android.os.Build.VERSION.RELEASE).append(";")
                .append("device=").append(android.os.Build.MODEL);
        headers.put("TTCJ-Pay-DeviceInfo", header.toString());
        // Referer is added only when the order's wx channel pay type is exactly "MWEB"; each link
        // is null-checked first, so a missing order just skips it.
        if (CashierManager.orderInfo != null
                && CashierManager.orderInfo.payTypeInfo != null
                && CashierManager.orderInfo.payTypeInfo.wxPay != null
                && CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo != null
                && "MWEB".equals(CashierManager.orderInfo.payTypeInfo.wxPay.channelInfo.payType)) {
            headers.put("Referer", "https://gateway.example");
        }
        return headers;
    }

    /**
     * 获取头部信息
     */
    public static Map<String, String> buildHeaderParams(String url, String cookiesUploadTo) {
        Map<String, String> headers = new HashMap<>();
        headers.put("devinfo", getDeviceInfo());
        headers.put("Cookie", getCookie());
        // The upload event is reported only when both url and cookiesUploadTo are non-empty;
        // getCookie is called again for it, so it reads the track params as they are at that
        // moment.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookiesUploadTo)) {
            reportCookiesUpload(url, getCookie(), cookiesUploadTo);
        }
        // Host header params are copied last, so a host key named devinfo or Cookie replaces the
        // value set above.
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getHeaderParams() != null) {
            Map<String, String> headerParams = CashierManager.getInstance().getHeaderParams();
            for(Map.Entry<String, String> map : headerParams.entrySet()) {
                headers.put(map.getKey(), map.getValue());
            }
        }
        return headers;
    }

    /**
     * 设备信息，URL 编码后返回
     */
    public static String getDeviceInfo() {
        // Returns "" when there is no manager or when building or encoding fails; otherwise it
        // returns the URL-encoded form of a JSON object with req_ip, ua and lang.
        if (CashierManager.getInstance() == null) {
            return "";
        }
        JSONObject device = new JSONObject();
        try {
            device.put("req_ip", CJPayUtils.getIpAddress(CashierManager.getInstance().getContext()));
            device.put("ua", CJPayUtils.getUserAgent(CashierManager.getInstance().getContext()));
            // lang is "zh-Hans" only for the exact language "cn"; any other value, null included,
            // gives "en".
            device.put("lang", "cn".equals(CashierManager.getInstance().getLanguage()) ? "zh-Hans" : "en");
            try {
                return URLEncoder.encode(device.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the gateway endpoint, optionally with a tp_log_id query built from the manager's
     * order params.
     */
    public static String getGatewayUrl(boolean withLogId) {
        String url = "";
        String logId = "";
        // logId joins merchant_id, timestamp, trade_no and out_order_no with '_'. A missing or
        // empty part leaves its slot empty but keeps its separator, and nothing follows
        // out_order_no. For example, merchant_id m1, no timestamp, trade_no t9 and no out_order_no
        // give "m1__t9_". With no manager or no order params, logId stays "".
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getOrderParams() != null) {
            Map<String, String> params = CashierManager.getInstance().getOrderParams();
            if (params != null) {
                if (params.containsKey("merchant_id") && !TextUtils.isEmpty(params.get("merchant_id"))) {
                    logId = logId + params.get("merchant_id") + "_";
                } else {
                    logId = logId + "_";
                }
                if (params.containsKey("timestamp") && !TextUtils.isEmpty(params.get("timestamp"))) {
                    logId = logId + params.get("timestamp") + "_";
                } else {
                    logId = logId + "_";
                }
                if (params.containsKey("trade_no") && !TextUtils.isEmpty(params.get("trade_no"))) {
                    logId = logId + params.get("trade_no") + "_";
                } else {
                    logId = logId + "_";
                }
                if (params.containsKey("out_order_no") && !TextUtils.isEmpty(params.get("out_order_no"))) {
                    logId = logId + params.get("out_order_no");
                }
            }
        }
        // A non-empty manager domain comes first. Otherwise scene 0 picks the fixed test host, and
        // anything else, including a missing manager, picks the fixed production host. Each choice
        // gets the /gateway-u path.
        if (CashierManager.getInstance() != null && !TextUtils.isEmpty(CashierManager.getInstance().getDomain())) {
            url = CashierManager.getInstance().getDomain();
            url = url + "/gateway-u";
        } else if (CashierManager.getInstance() != null && CashierManager.getInstance().getScene() == 0) {
            // sandbox
            url = "https://gateway-test.example";
            url = url + "/gateway-u";
        } else {
            url = "https://gateway.example";
            url = url + "/gateway-u";
        }
        // logId is appended as it is, without URL-encoding; with no params, the URL ends in
        // "?tp_log_id=".
        if (withLogId) {
            url = url + "?tp_log_id=" + logId;
        }
        return url;
    }

    /**
     * Wraps biz_content in an envelope with fixed format, charset and version. app_id comes from
     * the argument when non-empty, else from the order's merchant app id, and is left out when
     * neither is set.
     */
    public static Map<String, String> buildApiRequestParams(String method, String content, String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("format", "JSON");
        params.put("charset", "utf-8");
        params.put("version", "2.0.0");
        if (!TextUtils.isEmpty(appId)) {
            params.put("app_id", appId);
        } else if (CashierManager.orderInfo != null && CashierManager.orderInfo.merchantInfo != null && !TextUtils.isEmpty(CashierManager.orderInfo.merchantInfo.appId)) {
            params.put("app_id", CashierManager.orderInfo.merchantInfo.appId);
        }
        params.put("biz_content", content);
        return params;
    }

    public static CheckoutParams buildSignRequest(Context context, String bizContent) {
        // Returns null when there is no order or bizContent is empty; otherwise the order must
        // have merchantInfo set, since its ids are copied without a check.
        if (CashierManager.orderInfo == null || TextUtils.isEmpty(bizContent)) {
            return null;
        }
        CheckoutParams paramsBean = new CheckoutParams();
        paramsBean.merchantId = CashierManager.orderInfo.merchantInfo.merchantId; // merchant_id
        paramsBean.appId = CashierManager.orderInfo.merchantInfo.appId; // app_id
        // As in buildPayRequest, this takes and clears the checkout activity's risk info, so build
        // order matters when both requests use the same activity.
        paramsBean.commonParams = buildCommonRequest(context, false);
        paramsBean.version = "1.0";
        paramsBean.type = CashierManager.orderInfo.type;
        paramsBean.bizContent = bizContent; // biz_content
        paramsBean.processInfo = CashierManager.orderInfo.processInfo;
        return paramsBean;
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset as 32 lowercase
     * hex characters, or "" for null or empty input or when MD5 is unavailable.
     */
    public static String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
            String result = "";
            for (byte b : digest) {
                // b & 0xFF maps the signed byte to 0..255 before formatting. For example, byte -1
                // gives "ff" rather than "ffffffff", and byte 10 gives "a", which the next step
                // pads to "0a".
                String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() == 1) {
                    hexString = '0' + hexString;
                }
                result += hexString;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the host's fade pair only when both keys are present. Otherwise, or if applying the
     * pair throws, the bundled fade animations are used; a null value unboxed to int throws
     * NullPointerException, which lands in that fallback. A null activity does nothing.
     */
    public static void applyActivityFadeAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getAnimationResources() != null) {
            Map<String, Integer> animationResources = CashierManager.getInstance().getAnimationResources();
            if (animationResources.containsKey("TTCJPayKeyActivityFadeInAnimationResource") && animationResources.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
                try {
                    activity.overridePendingTransition(animationResources.get("TTCJPayKeyActivityFadeInAnimationResource"), animationResources.get("TTCJPayKeyActivityFadeOutAnimationResource"));
                } catch (Exception e) {
                    activity.overridePendingTransition(R.anim.tt_cj_pay_activity_fade_in_animation, R.anim.tt_cj_pay_activity_fade_out_animation);
                }
            } else {
                activity.overridePendingTransition(R.anim.tt_cj_pay_activity_fade_in_animation, R.anim.tt_cj_pay_activity_fade_out_animation);
            }
        } else {
            activity.overridePendingTransition(R.anim.tt_cj_pay_activity_fade_in_animation, R.anim.tt_cj_pay_activity_fade_out_animation);
        }
    }

    /**
     * Requires CashierManager.getInstance() to be non-null, because it is dereferenced here
     * without a check. With withoutRiskInfo true, riskInfo is empty and the activity's stored risk info is left
     * untouched.
     */
    public static CommonRequestParams buildCommonRequest(Context context, boolean withoutRiskInfo) {
        CommonRequestParams commonParams = new CommonRequestParams();
        CommonRequestParams.DeviceInfo deviceInfo = new CommonRequestParams.DeviceInfo();
        // ip, device id, resolution and network type come from the manager's stored context, not
        // from the argument, which only decides where risk info is read.
        commonParams.ip = CJPayUtils.getIpAddress(CashierManager.getInstance().getContext());
        if (withoutRiskInfo) {
            commonParams.riskInfo = "";
        } else if (context != null && context instanceof TTCJPayCheckoutCounterActivity) {
            TTCJPayCheckoutCounterActivity checkoutCounterActivity = (TTCJPayCheckoutCounterActivity) context;
            commonParams.riskInfo = checkoutCounterActivity.getRiskInfo();
            // 取出后清空，避免重复使用
            checkoutCounterActivity.setRiskInfo("");
        } else {
            commonParams.riskInfo = "";
        }
        deviceInfo.deviceId = CJPayUtils.getDeviceId(CashierManager.getInstance().getContext());
        deviceInfo.os = "android";
        deviceInfo.model = Build.MODEL;
        deviceInfo.sdkInt = Build.VERSION.SDK_INT;
        // channel is the constant "local_test", and imei and mac are set to empty strings on every
        // call.
        deviceInfo.channel = "local_test";
        deviceInfo.resolution = CJPayUtils.getScreenResolution(CashierManager.getInstance().getContext());
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.networkType = CJPayUtils.getNetworkType(CashierManager.getInstance().getContext());
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.imei = "";
        deviceInfo.mac = "";
        deviceInfo.appDeviceId = CashierManager.getInstance().getAppDeviceId();
        commonParams.deviceInfo = deviceInfo;
        return commonParams;
    }

    /**
     * Returns null for empty content and whenever a step below yields an empty result.
     */
    public static String signAndEncode(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // error is passed into the Tfcc call as a one-element array and is not read afterwards.
        int[] error = {-1};
        // 两次 MD5 后 Base64，再经 Tfcc 加密并转为 URL 安全格式
        content = md5(content);
        // The second md5 hashes the 32-character hex string from the first, not the original
        // content.
        content = md5(content);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // NO_WRAP keeps the Base64 output free of line breaks.
        content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String token = new Tfcc().b(new String(CJPayUtils.TFCC_KEY), content, error);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // Swaps '+' for '-' and '/' for '_' and strips every '='; for example, "a+b/c==" becomes
        // "a-b_c".
        return token.replace('+', '-').replace('/', '_').replaceAll("=", "");
    }

    /**
     * Writes coupon and campaign tracking fields into the caller's map, which must be non-null and
     * is changed in place.
     */
    public static void putActivityInfo(Context context, Map<String, String> cashierParams, boolean isHasBalance) {
        if (CashierManager.orderInfo != null && CashierManager.orderInfo.discountInfo != null && CashierManager.orderInfo.discountInfo.discounts != null) {
            for (int i = 0; i < CashierManager.orderInfo.discountInfo.discounts.size(); i++) {
                // Only the first selected discount is recorded, matching what buildPayRequest
                // subtracts.
                if(CashierManager.orderInfo.discountInfo.discounts.get(i).selected) {
                    cashierParams.put("coupon_amount", String.valueOf(CashierManager.orderInfo.discountInfo.discounts.get(i).discountAmount));
                    cashierParams.put("coupon_no", CashierManager.orderInfo.discountInfo.discounts.get(i).discountId);
                    break;
                }
            }
        }
        String jsonStr = null;
        JSONObject jsonObject = new JSONObject();
        CampaignInfo campaignInfo = null;
        // With isHasBalance, the campaign is the first discountsV2 entry of type 3 and the JSON
        // gets no bank fields. Otherwise the checkout activity's bank campaign is preferred over
        // its balance campaign.
        if (isHasBalance) {
            campaignInfo = findCampaign(null, 3);
        } else if (context instanceof TTCJPayCheckoutCounterActivity) {
            CheckoutPayInfo payInfo = ((TTCJPayCheckoutCounterActivity) context).getPayInfo();
            if (payInfo != null && payInfo.campaign != null) {
                campaignInfo = payInfo.campaign;
                try {
                    // Putting a null value into a JSONObject removes the key, so with no bank card
                    // the JSON has neither bank nor card_type.
                    jsonObject.put("bank", payInfo.bankCardInfo == null ? null : payInfo.bankCardInfo.frontBankCodeName);
                    if (payInfo.bankCardInfo != null) {
                        jsonObject.put("card_type", payInfo.bankCardInfo.cardType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (payInfo != null && payInfo.balanceCampaign != null) {
                campaignInfo = payInfo.balanceCampaign;
                try {
                    jsonObject.put("bank", payInfo.bankCardInfo == null ? null : payInfo.bankCardInfo.frontBankCodeName);
                    if (payInfo.bankCardInfo != null) {
                        jsonObject.put("card_type", payInfo.bankCardInfo.cardType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // activity_info and campaign_amount are written only when a campaign was found;
        // activity_info holds campaign_no and campaign_type plus any bank fields added above.
        if (campaignInfo != null) {
            try {
                jsonObject.put("campaign_no", campaignInfo.campaignNo);
                jsonObject.put("campaign_type", campaignInfo.campaignType);
                jsonStr = jsonObject.toString();
                cashierParams.put("activity_info", jsonStr);
                cashierParams.put("campaign_amount", String.valueOf(campaignInfo.reduce));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scans discountsV2 in order and returns the first entry whose type equals campaignType. Types
     * 1 and 3 match on type alone; type 2 also needs a non-null card with the same frontBankCode
     * and cardType; any other type returns null. For example, with [type 2 for another bank, type
     * 3], asking for 3 returns the second entry.
     */
    public static CampaignInfo findCampaign(BankCardInfo bankCardInfo, int campaignType) {
        if (CashierManager.orderInfo == null) {
            return null;
        }
        if (CashierManager.orderInfo.discountInfo.discountsV2.size() == 0) {
            return null;
        }
        for (int i = 0; i < CashierManager.orderInfo.discountInfo.discountsV2.size(); i++) {
            CampaignInfo campaignInfo = CashierManager.orderInfo.discountInfo.discountsV2.get(i);
            if (campaignInfo.campaignType == 3 && campaignType == 3) {
                return campaignInfo;
            }
            // The entry's frontBankCode and cardType are dereferenced here, so they must be
            // non-null on type 2 entries when a card is given.
            if (campaignInfo.campaignType == 2 && campaignType == 2 && bankCardInfo != null && campaignInfo.frontBankCode.equals(bankCardInfo.frontBankCode) && campaignInfo.cardType.equals(bankCardInfo.cardType)) {
                return campaignInfo;
            }
            if (campaignInfo.campaignType == 1 && campaignType == 1) {
                return campaignInfo;
            }
        }
        return null;
    }

    /**
     * Returns a new listener whose onConfirm and onCancel do nothing.
     */
    public static CJPayUtils.CJPayCallBackListener createEmptyListener(boolean show, Activity activity) {
        return new CJPayUtils.CJPayCallBackListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Sets show/hide animations on the transaction. The host's pair is used when both keys exist;
     * the bundled pair is used when a key, the manager or its map is missing, or when applying the
     * host ids throws. A null transaction does nothing.
     */
    @SuppressLint("ResourceType")
    public static void applyFragmentFadeAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getAnimationResources() != null) {
            Map<String, Integer> animationResources = CashierManager.getInstance().getAnimationResources();
            if (animationResources.containsKey("TTCJPayKeyFragmentShowInAnimationResource") && animationResources.containsKey("TTCJPayKeyFragmentHideOutAnimationResource")) {
                try {
                    transaction.setCustomAnimations(animationResources.get("TTCJPayKeyFragmentShowInAnimationResource"), animationResources.get("TTCJPayKeyFragmentHideOutAnimationResource"));
                } catch (Exception e) {
                    transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_show_in_animation, R.anim.tt_cj_pay_fragment_hide_out_animation);
                }
            } else {
                transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_show_in_animation, R.anim.tt_cj_pay_fragment_hide_out_animation);
            }
        } else {
            transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_show_in_animation, R.anim.tt_cj_pay_fragment_hide_out_animation);
        }
    }

    /**
     * Same selection as the show/hide variant, but with the add/remove keys and the bundled
     * add/remove animations.
     */
    @SuppressLint("ResourceType")
    public static void applyFragmentAddAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getAnimationResources() != null) {
            Map<String, Integer> animationResources = CashierManager.getInstance().getAnimationResources();
            if (animationResources.containsKey("TTCJPayKeyFragmentAddInAnimationResource") && animationResources.containsKey("TTCJPayKeyFragmentRemoveOutAnimationResource")) {
                try {
                    transaction.setCustomAnimations(animationResources.get("TTCJPayKeyFragmentAddInAnimationResource"), animationResources.get("TTCJPayKeyFragmentRemoveOutAnimationResource"));
                } catch (Exception e) {
                    transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_add_in_animation, R.anim.tt_cj_pay_fragment_remove_out_animation);
                }
            } else {
                transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_add_in_animation, R.anim.tt_cj_pay_fragment_remove_out_animation);
            }
        } else {
            transaction.setCustomAnimations(R.anim.tt_cj_pay_fragment_add_in_animation, R.anim.tt_cj_pay_fragment_remove_out_animation);
        }
    }

    /**
     * Same selection as applyActivityFadeAnimation, but with the activity add/remove keys and
     * bundled animations.
     */
    public static void applyActivityAddAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CashierManager.getInstance() != null && CashierManager.getInstance().getAnimationResources() != null) {
            Map<String, Integer> animationResources = CashierManager.getInstance().getAnimationResources();
            if (animationResources.containsKey("TTCJPayKeyActivityAddInAnimationResource") && animationResources.containsKey("TTCJPayKeyActivityRemoveOutAnimationResource")) {
                try {
                    activity.overridePendingTransition(animationResources.get("TTCJPayKeyActivityAddInAnimationResource"), animationResources.get("TTCJPayKeyActivityRemoveOutAnimationResource"));
                } catch (Exception e) {
                    activity.overridePendingTransition(R.anim.tt_cj_pay_activity_add_in_animation, R.anim.tt_cj_pay_activity_remove_out_animation);
                }
            } else {
                activity.overridePendingTransition(R.anim.tt_cj_pay_activity_add_in_animation, R.anim.tt_cj_pay_activity_remove_out_animation);
            }
        } else {
            activity.overridePendingTransition(R.anim.tt_cj_pay_activity_add_in_animation, R.anim.tt_cj_pay_activity_remove_out_animation);
        }
    }

    /**
     * Inflates the common dialog layout and fills the title, content and up to three buttons. Each
     * text view is shown only when its text is non-empty and is set to GONE otherwise. Colors and
     * bold flags apply only to buttons that are shown.
     */
    public static CJPayDialog createCommonDialog(Activity activity, String title, String contentText, String cancelText, String confirmText, String singleText,
                                                 View.OnClickListener cancelOnclickListener, View.OnClickListener confirmOnclickListener, View.OnClickListener singleOnclickListener,
                                                 int width, int height, int cancelTextColor, boolean isCancelButtonBold, int confirmTextColor, boolean isConfirmButtonBold,
                                                 int singleTextColor, boolean isSingleButtonBold, int animStyle) {
        View commonDialogView = activity.getLayoutInflater().inflate(R.layout.tt_cj_pay_view_common_dialog_layout, null);

        CJPayDialog.CommonDialogBuilder builder = new CJPayDialog.CommonDialogBuilder(activity, animStyle);
        builder.setContentView(commonDialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        CJPayDialog commonDialog = builder.build();

        // width and height are in dp and applied only when both are positive; e.g. 280 by 0 keeps
        // the layout's own size.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = commonDialogView.getLayoutParams();
            layoutParams.width = CJPayUtils.dipToPx(activity, width);
            layoutParams.height = CJPayUtils.dipToPx(activity, height);
            commonDialogView.setLayoutParams(layoutParams);
        }

        TextView commonDialogTitle = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_title_view);
        TextView commonDialogContent = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_sub_title_view);
        TextView commonDialogConfirm = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_confirm_btn_view);
        TextView commonDialogCancel = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_cancel_btn_view);
        TextView commonDialogStandardButton = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_single_btn_view);
        View commonDialogVerticalDivider = commonDialogView.findViewById(R.id.tt_cj_pay_common_dialog_vertical_divider);
        if (!TextUtils.isEmpty(title)) {
            commonDialogTitle.setText(title);
            commonDialogTitle.setVisibility(View.VISIBLE);
        } else {
            commonDialogTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            commonDialogContent.setText(contentText);
            commonDialogContent.setVisibility(View.VISIBLE);
        } else {
            commonDialogContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            commonDialogConfirm.setText(confirmText);
            if (isConfirmButtonBold) {
                commonDialogConfirm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                commonDialogConfirm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            commonDialogConfirm.setTextColor(confirmTextColor);
            commonDialogConfirm.setVisibility(View.VISIBLE);
        } else {
            commonDialogConfirm.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            commonDialogCancel.setText(cancelText);
            if (isCancelButtonBold) {
                commonDialogCancel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                commonDialogCancel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            commonDialogCancel.setTextColor(cancelTextColor);
            commonDialogCancel.setVisibility(View.VISIBLE);
        } else {
            commonDialogCancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(singleText)) {
            commonDialogStandardButton.setText(singleText);
            if (isSingleButtonBold) {
                commonDialogStandardButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                commonDialogStandardButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            commonDialogStandardButton.setTextColor(singleTextColor);
            // The vertical divider is hidden exactly when the single button is shown, whatever the
            // visibility of confirm and cancel.
            commonDialogVerticalDivider.setVisibility(View.GONE);
            commonDialogStandardButton.setVisibility(View.VISIBLE);
        } else {
            commonDialogVerticalDivider.setVisibility(View.VISIBLE);
            commonDialogStandardButton.setVisibility(View.GONE);
        }

        // Listeners are attached even to buttons hidden above.
        commonDialogConfirm.setOnClickListener(confirmOnclickListener);
        commonDialogCancel.setOnClickListener(cancelOnclickListener);
        commonDialogStandardButton.setOnClickListener(singleOnclickListener);
        commonDialog.setCanceledOnTouchOutside(false);
        // Consumes Back presses with repeat count 0, so Back does not cancel the dialog; repeats
        // of a held Back and all other keys return false and are left to default handling.
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getRepeatCount() == 0) {
                            return true;
                        }
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
        return commonDialog;
    }

    /**
     * Saves payment as the pre-selected payment only when result has no error_code, has a response
     * whose code is "CD0000", and the context is the checkout activity. result must be non-null,
     * and the value is stored through the manager's context rather than the argument.
     */
    public static void savePreSelectedPayment(Context context, JSONObject result, String payment) {
        if (context == null) {
            return;
        }
        if (!result.has("error_code") && result.has("response")) {
            JSONObject response = result.optJSONObject("response");
            if (response != null && "CD0000".equals(response.optString("code")) && context != null
                    && context instanceof TTCJPayCheckoutCounterActivity) {
                CJPayPreferences.saveValue("tt_cj_pay_aggregate_payment_pre_selected_payment", payment, CashierManager.getInstance().getContext());
            }
        }
    }

}
