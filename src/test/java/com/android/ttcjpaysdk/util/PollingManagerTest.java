/*
 * Runs PollingManager against a local GatewayServer loaded from a JSON data file, with a
 * main-looper Handler recording every message it posts. setUp starts the gateway, points
 * CashierManager's domain at it and loads orderInfo from the gateway's trade_create answer;
 * tearDown stops the gateway and clears the domain. The poll helper acts as the result page does:
 * it starts a query, waits for each message, and calls queryNext after every PayResponse until the
 * limit is reached or some other answer arrives.
 */
package com.android.ttcjpaysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.network.NetworkCallTest;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.PayResponse;

import cashiergateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PollingManagerTest {
    private GatewayServer gateway;
    private final List<Object> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 17 carry a response object, which is recorded; any other message
            // is recorded as its what value, such as 0 when no answer came.
            answers.add(msg.what == 17 ? msg.obj : msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayServer(new File("stubs/cashiergateway/gateway-data.json"));
        CashierManager.getInstance().setDomain(gateway.start());
        CashierManager.orderInfo = CashdeskResponseParser.parseCashdeskInfo(
                NetworkCallTest.send("tp.cashdesk.trade_create", "{}").getJSONObject("response"));
    }

    @After
    public void tearDown() {
        gateway.stop();
        CashierManager.getInstance().setDomain(null);
    }

    /** Polls as the result page does: again after each unpaid answer until the limit. */
    private PollingManager poll() throws Exception {
        PollingManager polling = new PollingManager(null, handler, 10);
        polling.startQuery();
        // The cap of 20 messages ends the loop even if the limit is never reported.
        while (answers.size() < 20) {
            final int seen = answers.size();
            // Each round waits for exactly one new message, and the following assertTrue fails the
            // test if none arrived in time.
            NetworkCallTest.awaitMain(() -> answers.size() > seen);
            assertTrue(answers.size() > seen);
            Object last = answers.get(answers.size() - 1);
            if (!(last instanceof PayResponse) || polling.isQueryLimitReached()) {
                return polling;
            }
            polling.queryNext();
        }
        return polling;
    }

    @Test
    public void anUnpaidTradeIsPolledUpToTheOrdersLimit() throws Exception {
        PollingManager polling = poll();

        assertTrue(polling.isQueryLimitReached());
        // Each query posts one message, so the message count equals queryResultTimes from the
        // order's result page settings.
        assertEquals(CashierManager.orderInfo.resultPageShowConf.queryResultTimes, answers.size());
        assertEquals("PROCESSING", ((PayResponse) answers.get(answers.size() - 1)).tradeInfo.tradeStatus);
    }

    @Test
    public void noAnswerPostsZero() throws Exception {
        // With the gateway stopped before polling, the first query gets no answer and polling
        // stops on its first message.
        gateway.stop();
        poll();

        assertEquals(0, answers.get(0));
    }
}
