// Stand-in for the maker's Retrofit fork: a request interceptor (only a list element type to its callers).
package com.bytedance.retrofit2.z;

public interface a_2 {
}
