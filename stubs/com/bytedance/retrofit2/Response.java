// Stand-in for the maker's Retrofit fork: a raw HTTP response (only a type to its callers).
package com.bytedance.retrofit2;

public class Response {
}
