// Stand-in for the maker's Retrofit fork: the HTTP client; a_2 makes its calls.
package com.bytedance.retrofit2;

public interface f_2 {
    interface a_2 extends okhttp3.Call.Factory {
    }
}
