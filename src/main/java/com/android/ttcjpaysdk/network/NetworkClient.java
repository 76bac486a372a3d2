/*
 * Keeps one lazily created OkHttpClient for the process, so every NetworkCall shares its
 * connection pool and its 15-second connect and read timeouts. cancel only marks the given call,
 * whose callback is then skipped even if the answer is already queued.
 */
package com.android.ttcjpaysdk.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the shared OkHttp client and cancels calls in flight. */
public class NetworkClient {
    private static NetworkClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** The call's callback is not called any more. */
    public void cancel(NetworkCall call) {
        if (call != null) {
            call.cancel();
        }
    }
}
