// Stand-in for the maker's Retrofit fork: a typed request body of bytes.
package com.bytedance.retrofit2.a0;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class e_2 {
    public final RequestBody body;

    public e_2(String mimeType, byte[] bytes) {
        this(RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), bytes));
    }

    protected e_2(RequestBody body) {
        this.body = body;
    }
}
