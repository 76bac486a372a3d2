/*
 * Checks that notifyResult hands the registered listener a single result built from the last code
 * and the extras set on the CashierManager singleton.
 */
package com.android.ttcjpaysdk.cashier;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashierManagerTest {

    @Test
    public void notifyResultHandsTheListenerTheCodeAndExtras() {
        final List<CashierResult> results = new ArrayList<>();
        CashierManager manager = CashierManager.getInstance();
        manager.setListener(new CashierListener() {
            @Override
            public void onResult(CashierResult result) {
                results.add(result);
            }

            @Override
            public void onEvent(String event, Map<String, String> params) {
            }
        });
        // Two codes are set so the test shows that the later 0 replaces 102 instead of both being
        // reported.
        manager.setResultCode(102);
        manager.setResultCode(0);
        manager.setResultExtras(Collections.singletonMap("sign_type", "MD5"));
        manager.notifyResult();

        // One notifyResult call gives exactly one onResult.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getCode());
        assertEquals("MD5", results.get(0).getExtras().get("sign_type"));
    }
}
