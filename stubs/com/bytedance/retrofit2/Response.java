// Stand-in for the maker's Retrofit fork: a raw HTTP response (status and body text).
package com.bytedance.retrofit2;

public class Response {
    public final int status;
    public final String body;

    public Response(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
