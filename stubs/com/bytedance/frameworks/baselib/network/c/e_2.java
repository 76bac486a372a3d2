// Stand-in for the maker's network framework: the hooks that the app gives the network layer.
package com.bytedance.frameworks.baselib.network.c;

import java.util.Map;

public class e_2 {
    /** URL and params hooks, then success and failure reports of a request. */
    public interface b_2<T> {
        String a(String url, boolean flag);

        void a(Map<String, String> params, boolean flag);

        void a();

        void a(String url, long time, T info);

        void a(String url, Throwable t, long time, T info);

        String a(String url, boolean flag, Object... args);
    }

    /** Timing reports of a request. */
    public interface k<T> {
        void a(long elapsed, long timestamp, String url, String traceId, T info, Throwable t);

        void a(long elapsed, long timestamp, String url, String traceId, T info);
    }
}
