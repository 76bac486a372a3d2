// Stand-in for the maker's Retrofit fork: a request as it is sent (only a type to its callers).
package com.bytedance.retrofit2.client;

public class Request {
}
