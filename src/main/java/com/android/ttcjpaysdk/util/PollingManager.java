/*
 * Each instance counts its own queries, the first one from startQuery included, and never resets
 * the count, so a new round of polling needs a new instance. queryNext schedules the same Runnable
 * on the caller's handler after intervalMs. stopQuery removes any pending scheduled query and
 * cancels the latest network call. Order and trade identifiers are read from
 * CashierManager.orderInfo each time a query is built, so a change of order between queries is
 * picked up.
 */
package com.android.ttcjpaysdk.util;

import android.content.Context;
import android.os.Handler;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.NetworkCall;
import com.android.ttcjpaysdk.network.NetworkCallback;
import com.android.ttcjpaysdk.network.NetworkRequest;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;

import org.json.JSONObject;

/**
 * Asks the gateway for the trade's state (tp.cashdesk.trade_query), one query at a time: each
 * answer reaches the handler as message 17 with the parsed PayResponse, or 0 when there was none;
 * the handler decides whether to ask again (queryNext) until the order's query_result_times.
 */
public class PollingManager {
    /**
     * The limit used when no order is loaded or its query_result_times is 0 or negative.
     */
    private static final int DEFAULT_QUERY_TIMES = 5;

    private final Handler handler;
    /**
     * Delay in milliseconds between the handler calling queryNext and the next query being sent.
     */
    private final int intervalMs;
    private int queryCount;
    /**
     * Only the latest call is kept, and stopQuery cancels that one.
     */
    private NetworkCall call;
    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            query();
        }
    };

    public PollingManager(Context context, Handler handler, int intervalMs) {
        this.handler = handler;
        this.intervalMs = intervalMs;
    }

    public void startQuery() {
        query();
    }

    public void queryNext() {
        // Posting twice schedules two queries. removeCallbacks in stopQuery removes every pending
        // post of this Runnable.
        handler.postDelayed(query, intervalMs);
    }

    public void stopQuery() {
        handler.removeCallbacks(query);
        NetworkClient.getInstance().cancel(call);
    }

    public boolean isQueryLimitReached() {
        // With query_result_times 3 the limit is 3, so the limit counts as reached right after the
        // third query. With 0 it falls back to 5.
        int limit = CashierManager.orderInfo != null && CashierManager.orderInfo.resultPageShowConf.queryResultTimes > 0
                ? CashierManager.orderInfo.resultPageShowConf.queryResultTimes : DEFAULT_QUERY_TIMES;
        return queryCount >= limit;
    }

    public int getQueryCount() {
        return queryCount;
    }

    private void query() {
        // The count goes up before the request is sent, so a failed or cancelled query still uses
        // up one of the allowed tries.
        queryCount++;
        JSONObject bizContent = new JSONObject();
        try {
            // Without an order the body is an empty JSON object. A put failure is printed, and the
            // fields after it are skipped.
            if (CashierManager.orderInfo != null) {
                bizContent.put("merchant_id", CashierManager.orderInfo.merchantInfo.merchantId);
                bizContent.put("trade_no", CashierManager.orderInfo.tradeInfo.tradeNo);
                bizContent.put("out_trade_no", CashierManager.orderInfo.tradeInfo.outTradeNo);
                bizContent.put("process_id", CashierManager.orderInfo.processInfo.processId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = CashierUtils.getGatewayUrl(false);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject response) {
                // A top-level error_code wins even when a response object is also present, and
                // such a body is handled like one with no response object.
                JSONObject data = response.has("error_code") ? null : response.optJSONObject("response");
                if (data != null) {
                    // The parsed result travels as the message's obj field.
                    handler.obtainMessage(17, CashdeskResponseParser.parseQueryResult(data)).sendToTarget();
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.trade_query", bizContent.toString(), null));
        builder.setUrl(url);
        // Headers are built from the same url and method name as the params, so the two must
        // change together.
        builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.trade_query"));
        call = builder.build();
        // The call is stored before it is executed, so stopQuery can reach it while it is in
        // flight.
        call.execute(false);
    }
}
