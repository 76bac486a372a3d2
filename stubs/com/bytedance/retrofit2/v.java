// Stand-in for the maker's Retrofit fork: a successful response with its converted body.
package com.bytedance.retrofit2;

public class v<T> extends Response {
    private final T converted;

    public v(int status, T converted) {
        super(status, String.valueOf(converted));
        this.converted = converted;
    }

    public T a() {
        return converted;
    }
}
