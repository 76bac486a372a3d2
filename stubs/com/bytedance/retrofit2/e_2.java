// Stand-in for the maker's Retrofit fork: the callback of an enqueued call.
package com.bytedance.retrofit2;

public interface e_2<T> {
    void a(b_2<T> call, v<T> response);

    void a(b_2<T> call, Throwable t);
}
