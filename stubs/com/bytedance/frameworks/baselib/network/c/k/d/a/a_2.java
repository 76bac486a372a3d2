// Stand-in for the maker's network framework: the call factory of its one shared OkHttp client.
package com.bytedance.frameworks.baselib.network.c.k.d.a;

import com.bytedance.retrofit2.f_2;

import okhttp3.OkHttpClient;

public class a_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static f_2.a_2 a() {
        return CLIENT::newCall;
    }
}
