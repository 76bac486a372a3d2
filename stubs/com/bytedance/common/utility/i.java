// Stand-in for the maker's common utility library: the process-wide HTTP client that the app installs.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class i {
    private static volatile i client;

    /** The request context; a: add the common AppLog params to the request. */
    public static class a_2 {
        public boolean a;
    }

    public static void a(i c) {
        client = c;
    }

    public static i a() {
        return client;
    }

    /** Form POST. */
    public abstract String a(String url, List<Pair<String, String>> form, Map<String, String> headers, a_2 ctx) throws Exception;

    /** Raw-body POST. */
    public abstract String a(String url, byte[] body, Map<String, String> headers, a_2 ctx) throws b_2;

    /** GET. */
    public abstract String a(String url, Map<String, String> headers, a_2 ctx) throws Exception;
}
