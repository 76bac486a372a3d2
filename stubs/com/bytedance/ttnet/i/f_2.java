// Stand-in for the maker's network SDK: the service factory. A service interface's methods become real HTTP
// requests, built from their annotations and sent with OkHttp.
package com.bytedance.ttnet.i;

import com.bytedance.frameworks.baselib.network.c.k.d.a.a_2;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.q;
import com.bytedance.retrofit2.a0.e_2;
import com.bytedance.retrofit2.http.*;
import com.bytedance.ttnet.TTNetInit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class f_2 {
    public static q a(String baseUrl, List<com.bytedance.retrofit2.z.a_2> interceptors, com.bytedance.retrofit2.f_2.a_2 callFactory, Object converter) {
        return new q(baseUrl, callFactory != null ? callFactory : a_2.a());
    }

    public static <T> T a(String baseUrl, Class<T> service) {
        return a(a(baseUrl, null, null, null), service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(final q retrofit, Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(retrofit, args) : new b_2<>(retrofit.callFactory.newCall(request(retrofit, method, args))));
    }

    private static Request request(q retrofit, Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        String path = get != null ? get.value() : post != null ? post.value() : "";
        Request.Builder request = new Request.Builder();
        String contentType = "application/json";
        Headers headers = method.getAnnotation(Headers.class);
        if (headers != null) {
            for (String h : headers.value()) {
                int colon = h.indexOf(':');
                String name = h.substring(0, colon).trim(), value = h.substring(colon + 1).trim();
                request.addHeader(name, value);
                contentType = name.equalsIgnoreCase("Content-Type") ? value : contentType;
            }
        }
        MultipartBody.Builder multipart = method.isAnnotationPresent(Multipart.class) ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        FormBody.Builder form = null;
        RequestBody body = null;
        boolean commonParams = false;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int n = 0; n < annotations.length; n++) {
            Object arg = args[n];
            for (Annotation a : annotations[n]) {
                if (a instanceof Url) {
                    path = (String) arg;
                } else if (a instanceof AddCommonParam) {
                    commonParams = (Boolean) arg;
                } else if (a instanceof HeaderList && arg != null) {
                    for (com.bytedance.retrofit2.y.b_2 h : (List<com.bytedance.retrofit2.y.b_2>) arg) {
                        if (h.name != null && h.value != null) {
                            request.addHeader(h.name, h.value);
                        }
                    }
                } else if (a instanceof FieldMap) {
                    form = new FormBody.Builder();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof Body) {
                    body = arg instanceof e_2 ? ((e_2) arg).body : RequestBody.create(MediaType.parse(contentType), String.valueOf(arg));
                } else if (a instanceof Part) {
                    part(multipart, ((Part) a).value(), arg);
                } else if (a instanceof PartMap) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        part(multipart, String.valueOf(e.getKey()), e.getValue());
                    }
                }
            }
        }
        String url = retrofit.baseUrl.resolve(path).toString();
        if (multipart != null) {
            body = multipart.build();
        } else if (form != null) {
            body = form.build();
        }
        if (body == null && get == null) {
            body = RequestBody.create(null, new byte[0]);
        }
        return request.url(commonParams ? TTNetInit.addCommonParams(url) : url).method(get != null ? "GET" : "POST", body).build();
    }

    private static void part(MultipartBody.Builder multipart, String name, Object value) {
        if (value instanceof e_2) {
            String fileName = value instanceof com.bytedance.retrofit2.a0.f_2 ? ((com.bytedance.retrofit2.a0.f_2) value).fileName : null;
            multipart.addFormDataPart(name, fileName, ((e_2) value).body);
        } else {
            multipart.addFormDataPart(name, String.valueOf(value));
        }
    }
}
