/*
 * Wraps one OkHttp call. execute enqueues it on OkHttp's threads, and both failure and success
 * become a single JSONObject posted to the main thread. Failures become an object with error_code
 * 1 for an IO failure, 2 for an unreadable or non-JSON body, or the HTTP status for a non-2xx
 * answer. The canceled flag is checked again on the main thread, so a cancel that lands after the
 * answer arrived still stops the callback.
 */
package com.android.ttcjpaysdk.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** One request to the gateway; once cancelled it never calls back. */
public class NetworkCall implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final NetworkCallback callback;
    private volatile Call call;
    private volatile boolean canceled;

    NetworkCall(Request request, NetworkCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /** Sends the request; the answer reaches the callback on the main thread. */
    public void execute(boolean sync) {
        call = NetworkClient.getInstance().getClient().newCall(request);
        // A cancel that comes before execute still enqueues the call; OkHttp then fails it, and
        // deliver drops the answer.
        if (canceled) {
            call.cancel();
        }
        call.enqueue(this);
    }

    void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(error(1, String.valueOf(e)));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is read in full before isSuccessful is checked. For a non-2xx answer the
            // body is discarded in favour of the status code and message.
            String body = response.body().string();
            deliver(response.isSuccessful() ? new JSONObject(body) : error(response.code(), response.message()));
        } catch (Exception e) {
            deliver(error(2, String.valueOf(e)));
        } finally {
            // Closing in finally releases the response on every path, including a parse failure.
            response.close();
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("error_code", code);
            error.put("error_message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    private void deliver(final JSONObject result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled && callback != null) {
                    callback.onResponse(NetworkCall.this, result);
                }
            }
        });
    }
}
