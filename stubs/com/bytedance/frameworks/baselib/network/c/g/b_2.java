// Stand-in for the maker's network framework: an HTTP error status reaching the caller.
package com.bytedance.frameworks.baselib.network.c.g;

public class b_2 extends Exception {
    private final int code;

    public b_2(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The HTTP status code. */
    public int a() {
        return code;
    }
}
