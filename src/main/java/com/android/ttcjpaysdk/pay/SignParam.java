/*
 * Immutable key and value pair: both are set once in the constructor and only read through the
 * getters.
 */
package com.android.ttcjpaysdk.pay;

/**
 * One key/value pair of the sign string.
 */
public class SignParam {

    private final String key;
    private final String value;

    public SignParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
