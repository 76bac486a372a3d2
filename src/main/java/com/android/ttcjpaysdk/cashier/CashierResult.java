/*
 * Holds one outcome for the host: a code that CashierManager can change until the result is sent,
 * and string extras that accumulate. setCode is package-private, so only the cashier package can
 * rewrite the code.
 */
package com.android.ttcjpaysdk.cashier;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome handed to the host: a code (0 paid, 101 processing, 102 failed, 103 timeout, 104
 * cancelled, 105 data error, 106 back from an H5 page, 108 session ended, 109 network error, 110
 * shown, 111 shown in enabled mode, 113 left by the dialog) and string extras.
 */
public class CashierResult {
    private int code;
    /**
     * Final and created with the object, so getExtras never returns null and callers add to it in
     * place.
     */
    private final Map<String, String> extras = new HashMap<>();

    public CashierResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
