/*
 * Sends the two liveness images and SDK info as one multipart request and settles the caller's
 * Promise with a JSON string. A fresh HTTP/1.1 client carries the given interceptor and a cookie
 * jar that neither stores nor supplies cookies, so the interceptor's headers are the only cookies
 * sent. A non-2xx status rejects with code -1, and a transport failure rejects with a different
 * message. Success resolves with code 0, and an exception while building the request rejects
 * synchronously.
 */
package com.bytedance.rn.livedetector;

import com.facebook.react.bridge.Promise;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveDetectUploader {
    private static volatile LiveDetectUploader instance;
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    LivenessApi apiService;

    /**
     * @return 返回类LiveDetectUploader的实例
     */
    public static LiveDetectUploader getInstance() {
        if (instance == null) {
            synchronized (LiveDetectUploader.class) {
                if (instance == null) {
                    instance = new LiveDetectUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 上传活体照片。
     * 
     * @param baseUrl 请求域名
     * @param params 请求参数
     * @param promise 回调
     */
    public void uploadLiveDetect(String baseUrl, String path, Map<String, File> params, String sdkInfo, int livedetectId,  Interceptor cookieInterceptor, final Promise promise) {
        OkHttpClient client = new OkHttpClient();
        try {
            
        HttpUrl baseHttpUrl = HttpUrl.get(baseUrl.contains("://") ? baseUrl : "https://" + baseUrl);
                
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseHttpUrl);
        builder.client(client.newBuilder()
        .protocols(Arrays.asList(Protocol.HTTP_1_1))
        .addInterceptor(cookieInterceptor)
        .cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(final HttpUrl url, final List<Cookie> cookies) {
            }

            @Override
            public List<Cookie> loadForRequest(final HttpUrl url) {
                return Collections.<Cookie>emptyList();
            }
        }).build());

        builder.addConverterFactory(converterFactory);
        Retrofit retrofit = builder.build();
        // params needs both "best_image" and "env_image". A missing entry makes getName below
        // throw, which rejects through the catch. A path with no file behind it fails only while
        // the body is written, reaching onFailure.
        RequestBody bestImgRequestBody = RequestBody.create(MediaType.parse("image/*"), params.get("best_image"));
        RequestBody envImgRequestBody = RequestBody.create(MediaType.parse("image/*"), params.get("env_image"));
        // The form field is named after the key, and the file's own name is sent as the filename.
        MultipartBody.Part bestImagePart = MultipartBody.Part.createFormData("best_image", params.get("best_image").getName(), bestImgRequestBody);
        MultipartBody.Part envImagePart = MultipartBody.Part.createFormData("env_image", params.get("env_image").getName(), envImgRequestBody);
        apiService = retrofit.create(LivenessApi.class);
        apiService.uploadLiveness(path, livedetectId, sdkInfo, bestImagePart, envImagePart ).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Only the status decides the outcome; the response body is never read.
                if (!response.isSuccessful()) {
                    promise.reject(buildResultJson(-1, "出错了，请稍候重试"));
                    return;
                }
                promise.resolve(buildResultJson(0, "{}"));
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                promise.reject(buildResultJson(-1, "照片不存在，请重试"));
            }
        });
        } catch(Exception error) {
            promise.reject(buildResultJson(-1, "出错了，请稍候重试"));
        }
    }

    /**
     * data is always a string, so buildResultJson(0, "{}") yields {"code":0,"data":"{}"} rather
     * than a nested object.
     */
    private String buildResultJson(int code, String err) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", err);
        } catch (Exception e) {

        }
        return jsonObject.toString();
    }
}
