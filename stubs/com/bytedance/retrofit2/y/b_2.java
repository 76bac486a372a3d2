// Stand-in for the maker's Retrofit fork: a request header.
package com.bytedance.retrofit2.y;

public class b_2 {
    public final String name;
    public final String value;

    public b_2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
