// Stand-in for the maker's Retrofit fork: one call, run now (execute) or in the background (a); an HTTP
// error status fails it with the network framework's error carrying that status. The body is read as text.
package com.bytedance.retrofit2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public class b_2<T> {
    private final Call call;

    public b_2(Call call) {
        this.call = call;
    }

    public v<T> execute() throws Exception {
        return read(call.execute());
    }

    public void a(final e_2<T> callback) {
        final b_2<T> self = this;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(self, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                v<T> result;
                try {
                    result = read(response);
                } catch (Exception e) {
                    callback.a(self, e);
                    return;
                }
                callback.a(self, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private v<T> read(okhttp3.Response response) throws Exception {
        try (okhttp3.Response r = response) {
            String text = r.body() == null ? null : r.body().string();
            if (!r.isSuccessful()) {
                throw new com.bytedance.frameworks.baselib.network.c.g.b_2(r.code(), r.message());
            }
            return new v<>((T) text);
        }
    }
}
