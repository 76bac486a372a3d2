// Stand-in for the maker's Retrofit fork: a typed request body read from a file.
package com.bytedance.retrofit2.a0;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class f_2 extends e_2 {
    public final String fileName;

    public f_2(String mimeType, File file) {
        super(RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file));
        fileName = file.getName();
    }
}
