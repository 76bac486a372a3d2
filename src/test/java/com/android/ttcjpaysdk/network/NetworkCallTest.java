/*
 * Sends real requests through NetworkRequest to a GatewayServer that is started per test from the
 * gateway data file, and whose address setUp gives CashierManager as its domain. send builds and
 * executes one request, then waits for its callback by running the main looper through awaitMain.
 * The tests check that a failed connection still calls back with an error_code and that a
 * cancelled call never calls back.
 */
package com.android.ttcjpaysdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.RequestParams;
import com.android.ttcjpaysdk.util.CashierUtils;

import cashiergateway.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallTest {
    private GatewayServer gateway;
    /**
     * Written by tradeCreate's callback; JUnit makes a new instance per test, so it starts null in
     * each.
     */
    private JSONObject answer;

    /** Runs the main looper until done, at most 10 s. */
    public static void awaitMain(Callable<Boolean> done) throws Exception {
        // Returns on timeout without failing, so the caller sees whatever is still unset, such as
        // a null from send.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Runs what is queued on the main looper so a callback posted there can run, then
            // sleeps so network threads can progress.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            Thread.sleep(10);
        }
    }

    /** Sends one gateway method as the cashier does and returns the answer. */
    public static JSONObject send(String method, String bizContent) throws Exception {
        // A one-element array lets the anonymous callback store a result that the method reads
        // after waiting.
        final JSONObject[] answer = new JSONObject[1];
        String url = CashierUtils.getGatewayUrl(false);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject response) {
                answer[0] = response;
            }
        });
        builder.setParams(CashierUtils.buildApiRequestParams(method, bizContent, null));
        builder.setUrl(url);
        builder.build().execute(false);
        awaitMain(() -> answer[0] != null);
        return answer[0];
    }

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayServer(new File("stubs/cashiergateway/gateway-data.json"));
        CashierManager.getInstance().setDomain(gateway.start());
    }

    @After
    public void tearDown() {
        gateway.stop();
        // The manager is a singleton, so its domain is cleared to keep later tests from using a
        // stopped server.
        CashierManager.getInstance().setDomain(null);
    }

    private NetworkCall tradeCreate() {
        // Unlike send, this uses getGatewayUrl(true) and adds header params; the call is only
        // built here, and the tests execute it.
        String url = CashierUtils.getGatewayUrl(true);
        NetworkRequest.RequestBuilder builder = NetworkRequest.newBuilder();
        builder.setCallback(new NetworkCallback() {
            @Override
            public void onResponse(NetworkCall call, JSONObject response) {
                answer = response;
            }
        });
        builder.setParams(CashierUtils.buildApiRequestParams("tp.cashdesk.trade_create", new RequestParams().toJson(), null));
        builder.setUrl(url);
        builder.setHeaders(CashierUtils.buildHeaderParams(url, "tp.cashdesk.trade_create"));
        return builder.build();
    }

    @Test
    public void aTransportFailureAnswersWithErrorCode() throws Exception {
        gateway.stop();
        tradeCreate().execute(false);
        awaitMain(() -> answer != null);

        assertTrue(answer.has("error_code"));
    }

    @Test
    public void aCancelledCallNeverCallsBack() throws Exception {
        NetworkCall call = tradeCreate();
        call.execute(false);
        long end = System.currentTimeMillis() + 10000;
        while (gateway.received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The cancel comes only after the gateway has logged the request plus 300 ms more, so the
        // test covers a cancel after sending, not one that stops the request going out.
        Thread.sleep(300);
        NetworkClient.getInstance().cancel(call);
        // Idling runs anything already posted, so a null answer means no callback was delivered,
        // not merely one that hasn't run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, gateway.received.size());

        assertNull(answer);
    }
}
