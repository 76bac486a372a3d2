/*
 * RequestBuilder collects a callback, url, params and headers, and build turns them into a
 * form-encoded POST wrapped in a NetworkCall that has not been sent yet. The setters return the
 * builder, so calls can be chained in any order before build.
 */
package com.android.ttcjpaysdk.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** Builds a call to the gateway: a form POST of the API parameters. */
public class NetworkRequest {

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public static class RequestBuilder {
        private NetworkCallback callback;
        private String url;
        /**
         * Both maps start empty, so build works even when setParams or setHeaders is never called.
         */
        private Map<String, String> params = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();

        public RequestBuilder setCallback(NetworkCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** Every caller sends a POST. */
        public RequestBuilder setIsGet(boolean get) {
            return this;
        }

        /** Every call runs on OkHttp's threads and answers on the main thread. */
        public RequestBuilder setAsync(boolean async) {
            return this;
        }

        public RequestBuilder setShowLoading(boolean showLoading) {
            return this;
        }

        public RequestBuilder setSecure(boolean secure) {
            return this;
        }

        public NetworkCall build() {
            Request.Builder request = new Request.Builder();
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries with a null value are left out of the form rather than sent as empty.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            // The url must be set; OkHttp's builder throws here on a null or malformed one.
            request.url(url).post(form.build());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        // header replaces any earlier value under the same name.
                        request.header(header.getKey(), header.getValue());
                    }
                }
            }
            // The call is only built here; execute must be called to send it.
            return new NetworkCall(request.build(), callback);
        }
    }
}
