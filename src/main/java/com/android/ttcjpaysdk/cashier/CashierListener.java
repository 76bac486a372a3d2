/*
 * The host implements this and registers it through CashierManager.setListener; notifyResult calls
 * onResult with each stored result.
 */
package com.android.ttcjpaysdk.cashier;

import java.util.Map;

/** The host's callback: the cashier's outcome and its tracking events. */
public interface CashierListener {
    void onResult(CashierResult result);

    void onEvent(String event, Map<String, String> params);
}
