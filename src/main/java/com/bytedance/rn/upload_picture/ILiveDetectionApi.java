/*
 * Declares the HTTP calls for picture upload. Each takes its full target URL per call and a flag
 * for adding common parameters. Two of them send multipart forms with a map of file parts, and one
 * posts a JSON body.
 */
package com.bytedance.rn.upload_picture;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.a0.f_2;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Part;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Url;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 活体检测
 */
public interface ILiveDetectionApi {
    @Multipart
    @POST
    b_2<String> uploadFile(@AddCommonParam boolean addCommon, @Url String url, @Part("web_param") String
            param, @PartMap Map<String, f_2> files);

    /**
     * PictureUploader uses this one, sending livedetect_id and delta as named form parts beside
     * the files.
     */
    @Multipart
    @POST
    b_2<String> uploadPicture(@Url String url, @AddCommonParam boolean addCommon, @Part("livedetect_id") int liveDetectId, @Part("delta") String delta, @PartMap Map<String, f_2> files);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    b_2<String> executePost(@Url String path, @AddCommonParam boolean addCommon, @Body JsonObject body);

}
