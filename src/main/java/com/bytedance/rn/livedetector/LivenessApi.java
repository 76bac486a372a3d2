/*
 * Retrofit interface where each call gets its target path through @Url. postJson sends a Gson
 * JsonObject as the body; uploadLiveness posts a multipart form with livedetect_id, sdkInfo as
 * delta and two prebuilt file parts.
 */
package com.bytedance.rn.livedetector;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface LivenessApi {

    @POST
    Call<JsonObject> postJson(@Url String path, @Body JsonObject body);

    @Multipart
    @POST
    Call<JSONObject> uploadLiveness(@Url String path, @Part("livedetect_id") int livedetectId, @Part("delta") String sdkInfo,
                                    @Part MultipartBody.Part bestImage, @Part MultipartBody.Part envImage);
}
