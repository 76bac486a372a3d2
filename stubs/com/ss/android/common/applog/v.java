// Stand-in for the maker's AppLog SDK: adds the common params to requests.
package com.ss.android.common.applog;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class v {
    /** The URL with each common param it lacks added to its query. */
    public static String a(String url, boolean flag) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        TeaAgent.a(params);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (parsed.queryParameter(e.getKey()) == null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    public static void a(Map<String, String> params, boolean flag) {
        TeaAgent.a(params);
    }
}
