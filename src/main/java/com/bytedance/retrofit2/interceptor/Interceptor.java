/*
 * Interceptors are links in a chain of responsibility. An interceptor reads the current request
 * from the chain, may pass it, or a changed copy, on through proceed, and may inspect or replace
 * the Response that comes back. getRetrofit gives it the owning Retrofit instance.
 */
package com.bytedance.retrofit2.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Request;

/**
 * Implementations receive the chain and return a Response, either built themselves or obtained
 * through chain.proceed.
 */
public interface Interceptor {
    Response intercept(Chain chain) throws Exception;

    public static interface Chain {
        Response proceed(Request request) throws Exception;

        Request request();

        Retrofit getRetrofit();
    }
}
