/*
 * Parses the payment JSON into public fields read by the channel tasks. WeChat fields come from
 * data.sdk_info; Alipay uses url, or order_info with sign and sign_type. The pay way comes from
 * data.pay_way but is replaced by trade_info.way when trade_info exists. parse never returns null
 * and never throws; on failure it returns whatever was filled before the error.
 */
package com.android.ttcjpaysdk.pay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付详细参数
 */

public class PayOrderInfo {

    public int payWay; // 支付方式，1：wx.pay,2：alipay
    // 有效的支付参数
    public String sign;  // 签名
    public String timestamp; // 时间戳
    public String partnerId;  // 商户号
    public String appId;  // 支付appId
    public String prepayId; //支付token
    public String nonceStr; //签名随机串
    public String signType; //签名方式
    public String orderInfoString;  //订单详细信息

    public String url; // 支付宝支付URL

    /**
     * Example: {"data":{"pay_way":2,"sdk_info":{"url":"u","sign":"s"}}} gives payWay 2, url "u",
     * sign "s", and "" for every other sdk field, since optString returns "" for absent keys.
     */
    public static PayOrderInfo parse(String data) {
        PayOrderInfo payInfo = new PayOrderInfo();
        try {
            JSONObject payJson = new JSONObject(data);
            JSONObject dataObject = payJson.optJSONObject("data");

            // Without data the instance keeps payWay 0, which PayTaskManager rejects with
            // WxNotSupportedException.
            if (dataObject == null) {
                return payInfo;
            }
            JSONObject sdkObject = dataObject.optJSONObject("sdk_info");
            JSONObject tradeJsonObject = dataObject.optJSONObject("trade_info");

            // getInt throws when pay_way is missing or not convertible to an int, which ends
            // parsing with only the defaults set.
            payInfo.payWay = dataObject.getInt("pay_way");
            // Without sdk_info all string fields stay null, so checkParams fails for lack of a
            // sign.
            if (sdkObject != null) {
                payInfo.sign = sdkObject.optString("sign");
                payInfo.timestamp = sdkObject.optString("timestamp");
                payInfo.partnerId = sdkObject.optString("partnerid");
                payInfo.appId = sdkObject.optString("appid");
                payInfo.prepayId = sdkObject.optString("prepayid");
                payInfo.nonceStr = sdkObject.optString("noncestr");
                payInfo.signType = sdkObject.optString("sign_type");
                payInfo.orderInfoString = sdkObject.optString("order_info");
                payInfo.url = sdkObject.optString("url");
            }
            if (tradeJsonObject != null) {
                // trade_info wins over data.pay_way, and falls back to 1 (WeChat) when it has no
                // "way".
                payInfo.payWay = tradeJsonObject.optInt("way", 1);
            }
            // 按键名排序后拼接签名串，结果未被使用
            if (sdkObject != null && tradeJsonObject != null) {
                List<SignParam> paramList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(tradeJsonObject.toString());
                paramList.add(new SignParam("sign", payInfo.sign));
                jsonObject.remove("tt_sign");
                jsonObject.remove("tt_sign_type");

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key, "");
                    paramList.add(new SignParam(key.toLowerCase(), value));
                }
                Collections.sort(paramList, new Comparator<SignParam>() {

                    @Override
                    public int compare(SignParam lhs, SignParam rhs) {
                        return lhs.getKey().compareTo(rhs.getKey());
                    }
                });

                StringBuilder sign = new StringBuilder();
                boolean isFirst = true;
                for (SignParam pair : paramList) {
                    if (!isFirst) {
                        sign.append("&");
                    }
                    isFirst = false;
                    sign.append(pair.getKey());
                    sign.append("=");
                    sign.append(pair.getValue());

                }
            }
        } catch (Throwable e) {
            // Logged and swallowed, including JSON syntax errors in the input.
            e.printStackTrace();

        }
        return payInfo;
    }
}
