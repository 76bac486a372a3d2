// Stand-in for the maker's Retrofit fork: a successful response with its converted body.
package com.bytedance.retrofit2;

public class v<T> {
    private final T converted;

    public v(T converted) {
        this.converted = converted;
    }

    public T a() {
        return converted;
    }
}
