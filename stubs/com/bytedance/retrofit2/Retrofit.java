// Stand-in for the maker's Retrofit fork: a base URL with the client that sends its requests.
package com.bytedance.retrofit2;

import okhttp3.HttpUrl;

public class Retrofit {
    public final HttpUrl baseUrl;
    public final f_2.a_2 callFactory;

    public Retrofit(String baseUrl, f_2.a_2 callFactory) {
        this.baseUrl = HttpUrl.get(baseUrl.contains("://") ? baseUrl : "https://" + baseUrl);
        this.callFactory = callFactory;
    }
}
