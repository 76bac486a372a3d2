// Stand-in for the maker's Retrofit fork: the Retrofit instance under its short name.
package com.bytedance.retrofit2;

public class q extends Retrofit {
    public q(String baseUrl, f_2.a_2 callFactory) {
        super(baseUrl, callFactory);
    }
}
