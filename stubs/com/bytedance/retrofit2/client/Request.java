// Stand-in for the maker's Retrofit fork: a request as it is sent.
package com.bytedance.retrofit2.client;

public class Request {
    public final okhttp3.Request request;

    public Request(okhttp3.Request request) {
        this.request = request;
    }
}
