/*
 * Performs the synchronous HTTP calls of the i base class through the retrofit2-based ICommonApi:
 * form POST, raw-body POST and GET. Each call splits the URL into a base of scheme, host and port,
 * used to obtain the service from f_2.a, and a relative path with query, turns the header map into
 * name-value pairs, executes at once and returns a() of the response. Both POST methods map
 * failures to com.bytedance.common.utility.b_2; GET lets exceptions pass unchanged.
 */
package com.bytedance.rnttnet;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.article.common.network.ICommonApi;
import com.bytedance.common.utility.i;
import com.bytedance.retrofit2.a0.e_2;
import com.bytedance.ttnet.i.f_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description 用 ttnet 实现网络请求
 */
 public final class TTNetHttpClient extends i {

    /**
     * Null headers give an empty list; otherwise there is one pair per entry, in the map's
     * iteration order.
     */
    private final List<com.bytedance.retrofit2.y.b_2> toNameValuePairs(Map<String, String> headers) {
        if (headers == null) {
            return new ArrayList<>();
        }
        ArrayList<com.bytedance.retrofit2.y.b_2> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            list.add(new com.bytedance.retrofit2.y.b_2(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    private final kotlin.Pair<String, String> splitUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        StringBuilder buffer = new StringBuilder();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        if (host != null) {
            if (scheme != null) {
                buffer.append(scheme);
                buffer.append("://");
            }
            buffer.append(host);
            if (port > 0) {
                buffer.append(':');
                buffer.append(port);
            }
        }
        String baseUrl = buffer.toString();
        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        if (query != null) {
            path = path + "?" + query;
        }
        return new kotlin.Pair<>(baseUrl, path);
    }

    @NotNull
    @Override
    public String a(@NotNull String url, @Nullable List<Pair<String, String>> list, @Nullable Map<String, String> headers, @Nullable i.a_2 reqContext) {
        try {
            try {
                kotlin.Pair<String, String> splitUrl = splitUrl(url);

                ICommonApi iCommonApi = f_2.a(splitUrl.component1(), ICommonApi.class);
                int maxLength = -1;
                String path = splitUrl.component2();
                List<com.bytedance.retrofit2.y.b_2> nameValuePairs = toNameValuePairs(headers);
                // LinkedHashMap keeps the fields in list order; a repeated key keeps its first
                // position but takes the last value.
                LinkedHashMap<String, String> fields = new LinkedHashMap<>();
                if (list != null) {
                    for (Pair<String, String> pair : list) {
                        fields.put(pair.first, pair.second);
                    }
                }
                // reqContext.a is passed through, or false when no request context was given.
                return iCommonApi.postForm(maxLength, path, fields, nameValuePairs, reqContext != null ? reqContext.a : false).execute().a();
            } catch (Exception e) {
                if (e instanceof com.bytedance.frameworks.baselib.network.c.g.b_2) {
                    // Keeps the network exception's code from a(); any other failure is reported
                    // with code 0.
                    throw new com.bytedance.common.utility.b_2(((com.bytedance.frameworks.baselib.network.c.g.b_2) e).a(), e.getMessage());
                }
                throw new com.bytedance.common.utility.b_2(0, e.getMessage());
            }
        } catch (Throwable throwable) {
            // Rethrows the b_2 built above unchanged even though this override declares no checked
            // exceptions.
            throw rethrow(throwable);
        }
    }

    @NotNull
    @Override
    public String a(@NotNull String url, @NotNull byte[] data, @Nullable Map<String, String> headers, @Nullable i.a_2 reqContext) throws com.bytedance.common.utility.b_2 {
        String contentType = null;
        try {
            kotlin.Pair<String, String> splitUrl = splitUrl(url);

            ICommonApi iCommonApi = f_2.a(splitUrl.component1(), ICommonApi.class);
            int maxLength = -1;
            String path = splitUrl.component2();
            if (headers != null) {
                // Only the exact key "Content-Type" is taken as the body's type, and it is removed
                // from the caller's map so it is not also sent as a header; with null headers the
                // type stays null.
                contentType = headers.get("Content-Type");
                headers.remove("Content-Type");
            }
            e_2 body = new e_2(contentType, data);
            List<com.bytedance.retrofit2.y.b_2> nameValuePairs = toNameValuePairs(headers);
            boolean contextFlag = reqContext != null ? reqContext.a : false;
            return iCommonApi.postData(maxLength, path, body, nameValuePairs, contextFlag).execute().a();
        } catch (Exception e) {
            if (e instanceof com.bytedance.frameworks.baselib.network.c.g.b_2) {
                throw new com.bytedance.common.utility.b_2(((com.bytedance.frameworks.baselib.network.c.g.b_2) e).a(), e.getMessage());
            }
            throw new com.bytedance.common.utility.b_2(0, e.getMessage());
        }
    }

    @NotNull
    @Override
    public String a(@NotNull String url, @Nullable Map<String, String> headers, @Nullable i.a_2 reqContext) throws Exception {
        kotlin.Pair<String, String> splitUrl = splitUrl(url);
        String host = splitUrl.component1();
        String path = splitUrl.component2();
        // No exception mapping here: failures from splitUrl or the call propagate as thrown, which
        // the throws clause allows.
        return f_2.a(host, ICommonApi.class).get(-1, path, toNameValuePairs(headers), reqContext != null ? reqContext.a : false).execute().a();
    }

    // 抛出未声明的受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...), and it never
        // returns.
        throw (T) thrown;
    }
}
