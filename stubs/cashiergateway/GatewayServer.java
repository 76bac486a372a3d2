// Stands in for the cashier's payment gateway: an HTTP server on
// 127.0.0.1 that answers the form POSTs to /gateway-u from the request's own values and a data
// file (gateway-data.json: the order, pay types, bound card, balance, pay password). Trades stay
// unpaid (PROCESSING) unless a test's own call to markPaid sets them paid.
package cashiergateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {
    private final JSONObject data;
    private final Map<String, JSONObject> trades = new HashMap<>();
    private final Map<String, String> lastTradeByMerchant = new HashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private int pwdTriesLeft;
    private HttpServer server;

    /** Every form received, last first: the test reads what the app sent. */
    public final java.util.LinkedList<Map<String, String>> received = new java.util.LinkedList<>();

    public GatewayServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        pwdTriesLeft = data.optInt("pwd_retry_limit", 5);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address to set as the cashier's domain. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway-u", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The test's own call: the trade is paid from now on. */
    public synchronized void markPaid(String tradeNo) throws Exception {
        trades.get(tradeNo).put("trade_status", "SUCCESS").put("trade_time", System.currentTimeMillis() / 1000);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = form(exchange.getRequestBody());
            synchronized (this) {
                received.addFirst(form);
            }
            String content = form.get("biz_content");
            JSONObject biz = content == null || !content.startsWith("{") ? new JSONObject() : new JSONObject(content);
            JSONObject answer = new JSONObject().put("response", answer(String.valueOf(form.get("method")), biz));
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String method, JSONObject biz) throws Exception {
        JSONObject merchant = data.getJSONObject("merchant_info");
        String merchantId = biz.optString("merchant_id", merchant.getString("merchant_id"));
        switch (method) {
            case "tp.cashdesk.trade_create":
                return tradeCreate(biz.optJSONObject("trade_params"), merchant);
            case "tp.cashdesk.trade_confirm":
                return tradeConfirm(biz, trades.get(lastTradeByMerchant.get(merchantId)));
            case "tp.cashdesk.card_check":
                return cardCheck(biz, trades.get(lastTradeByMerchant.get(merchantId)));
            case "tp.cashdesk.trade_query":
                JSONObject trade = trades.get(biz.optString("trade_no"));
                return trade == null ? code("CD0004", "no such trade") : tradeQuery(trade);
            case "tp.cashdesk.user_follow":
                return code("CD0000", "").put("action", biz.optString("action")).put("mp_id", biz.optString("mp_id"));
            case "tp.cashdesk.update_paytype_rank":
                return code("CD0000", "").put("pay_type", biz.optString("biz_content"));
            default:
                return code("CD9999", "unknown method " + method);
        }
    }

    private JSONObject tradeCreate(JSONObject params, JSONObject merchant) throws Exception {
        JSONObject order = data.getJSONObject("order");
        params = params == null ? new JSONObject() : params;
        long now = System.currentTimeMillis() / 1000;
        String tradeNo = params.optString("trade_no", "T" + now + sequence.incrementAndGet());
        JSONObject trade = new JSONObject()
                .put("trade_no", tradeNo)
                .put("out_trade_no", params.optString("out_order_no", "O" + tradeNo))
                .put("trade_name", params.optString("trade_name", order.getString("trade_name")))
                .put("trade_desc", params.optString("trade_desc", order.getString("trade_desc")))
                .put("trade_amount", params.optInt("total_amount", order.getInt("trade_amount")))
                .put("pay_amount", params.optInt("total_amount", order.getInt("trade_amount")))
                .put("trade_status", "PROCESSING")
                .put("trade_type", "CASHDESK")
                .put("create_time", now)
                .put("expire_time", now + order.getInt("expire_seconds"));
        trades.put(tradeNo, trade);
        JSONObject merchantInfo = new JSONObject(merchant.toString());
        if (params.has("merchant_id")) {
            merchantInfo.put("merchant_id", params.getString("merchant_id"));
        }
        lastTradeByMerchant.put(merchantInfo.getString("merchant_id"), tradeNo);
        return code("CD0000", "")
                .put("merchant_info", merchantInfo)
                .put("trade_info", trade)
                .put("process_info", process(tradeNo))
                .put("user_info", data.getJSONObject("user_info"))
                .put("paytype_info", data.getJSONObject("paytype_info"))
                .put("cashdesk_show_conf", data.getJSONObject("cashdesk_show_conf"))
                .put("discount_info", data.getJSONObject("discount_info"))
                .put("result_page_show_conf", data.getJSONObject("result_page_show_conf"));
    }

    private JSONObject tradeConfirm(JSONObject biz, JSONObject trade) throws Exception {
        if (trade == null) {
            return code("CD0004", "no such trade");
        }
        String payType = biz.optString("pay_type");
        trade.put("pay_type", payType).put("pay_amount", biz.optInt("real_amount", trade.getInt("pay_amount")));
        JSONObject payTypes = data.getJSONObject("paytype_info");
        if ("wx".equals(payType) || "alipay".equals(payType)) {
            return code("CD0000", "").put("process_info", process(trade.getString("trade_no")))
                    .put("channel_info", payTypes.getJSONObject("wx".equals(payType) ? "wx_pay" : "ali_pay").getJSONObject("channel_info"));
        }
        if (biz.has("sms_code") && !data.getString("sms_code").equals(biz.getString("sms_code"))) {
            return code("PS1302", "wrong sms code");
        }
        if (!biz.has("pwd")) {
            return code("CD0000", "").put("process_info", process(trade.getString("trade_no")));
        }
        if (pwdTriesLeft <= 0) {
            return code("MT1002", "locked").put("pwd_left_lock_time", data.optInt("pwd_lock_seconds"))
                    .put("pwd_left_lock_time_desc", data.optInt("pwd_lock_seconds") / 3600 + "h");
        }
        if (!passwordToken(data.getString("pay_password")).equals(decrypt(biz.getString("pwd")))) {
            pwdTriesLeft--;
            return code(pwdTriesLeft > 0 ? "MT1001" : "MT1002", "wrong password").put("pwd_left_retry_time", pwdTriesLeft)
                    .put("pwd_left_lock_time", pwdTriesLeft > 0 ? 0 : data.optInt("pwd_lock_seconds"));
        }
        pwdTriesLeft = data.optInt("pwd_retry_limit", 5);
        if ("balance".equals(payType) && biz.optInt("real_amount") > payTypes.getJSONObject("balance").optInt("balance_amount")) {
            return code("CD0005", "balance not enough");
        }
        if ("quickpay".equals(payType) && !biz.has("sms_code") && firstCard().optString("need_send_sms").equals("1")) {
            return code("CD0002", "sms needed").put("pay_flow_no", "F" + trade.getString("trade_no"));
        }
        return code("CD0000", "").put("process_info", process(trade.getString("trade_no")));
    }

    private JSONObject cardCheck(JSONObject biz, JSONObject trade) throws Exception {
        JSONObject item = biz.optJSONObject("card_item");
        if (trade == null || item == null || !firstCard().getString("card_no").equals(item.optString("bank_card_id"))) {
            return code("CD0003", "no such card");
        }
        return code("CD0000", "").put("process_info", process(trade.getString("trade_no")));
    }

    private JSONObject tradeQuery(JSONObject trade) throws Exception {
        JSONObject answer = code("CD0000", "").put("trade_info", trade)
                .put("merchant_info", data.getJSONObject("merchant_info"))
                .put("result_page_show_conf", data.getJSONObject("result_page_show_conf"));
        if ("SUCCESS".equals(trade.getString("trade_status"))) {
            String payType = trade.optString("pay_type");
            JSONObject channel = data.getJSONObject("paytype_info").optJSONObject("wx".equals(payType) ? "wx_pay" : "alipay".equals(payType) ? "ali_pay" : "quickpay".equals(payType) ? "quick_pay" : payType);
            answer.put("pay_info", new JSONArray().put(new JSONObject().put("amount", trade.getInt("pay_amount")).put("paytype", payType)
                    .put("name", channel == null ? payType : channel.optString("title", payType)).put("desc", trade.getInt("pay_amount") / 100.0 + "")));
        }
        return answer;
    }

    private JSONObject firstCard() throws Exception {
        return data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0);
    }

    private JSONObject process(String tradeNo) throws Exception {
        return new JSONObject().put("process_id", "P" + tradeNo + "-" + sequence.incrementAndGet())
                .put("create_time", System.currentTimeMillis() / 1000).put("process_info", "local-" + tradeNo);
    }

    private static JSONObject code(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** What the app makes of a password before encrypting it: Base64 of md5(md5(password)) in hex. */
    private static String passwordToken(String password) throws Exception {
        String value = password;
        for (int i = 0; i < 2; i++) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            value = hex.toString();
        }
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens what the app's cipher sealed (URL-safe Base64, IV first) with the shared key. */
    private String decrypt(String sealed) {
        try {
            byte[] raw = Base64.getUrlDecoder().decode(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(data.getString("tfcc_key").getBytes(StandardCharsets.UTF_8)), "AES"), new GCMParameterSpec(128, raw, 0, 12));
            return new String(cipher.doFinal(raw, 12, raw.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> form(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
