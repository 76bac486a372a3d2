/*
 * Uploads local picture files from a React Native call in one multipart request and settles the
 * given Promise with the outcome. upload reads the host, URL, file paths and detection fields from
 * the arguments and checks every path. It then sends through a per-host client that getRetrofit
 * creates once and caches in a static map shared by every caller of the singleton.
 */
package com.bytedance.rn.upload_picture;

import android.text.TextUtils;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.e_2;
import com.bytedance.retrofit2.f_2;
import com.bytedance.retrofit2.q;
import com.bytedance.retrofit2.v;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片上传器
 */
public class PictureUploader {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static PictureUploader instance;

    public static PictureUploader getInstance() {
        if (instance == null) {
            synchronized (PictureUploader.class) {
                if (instance == null) {
                    instance = new PictureUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by upload host; entries are never removed, so each distinct host keeps its client for
     * the life of the process.
     */
    private static Map<String, q
            > clientCache = new HashMap<>();
    private static List<com.bytedance.retrofit2.z.a_2> interceptors = new ArrayList<>();
    private static f_2.a_2 httpCallFactory = com.bytedance.frameworks.baselib.network.c.k.d.a.a_2.a();

    /**
     * Resolves with the response on success; rejects with code -1 on an empty or non-file path, no
     * usable files, no upload host, or a failed call.
     */
    public void upload(ReactContext context, ReadableMap args, final Promise promise) {
        String uploadHost = "";
        String uploadUrl = "";
        String uploadUris = "";
        ReadableMap params = Arguments.createMap();
        // Keys are read in order and the first missing one throws, leaving it and every later
        // field at its default. For example, without uploadUrl, uploadUris stays empty and the
        // upload is later rejected for having no files.
        try {
            uploadHost = args.getString("uploadHost");
            uploadUrl = args.getString("uploadUrl");
            boolean compress = args.getBoolean("compress");
            uploadUris = args.getString("uploadUris");
            params = args.getMap("param");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String delta = "";
        int liveDetectId = 0;
        String webParam = "";

        // Likewise, a missing delta leaves liveDetectId at 0 and webParam empty instead of failing
        // here.
        try {
            delta = params.getString("delta");
            liveDetectId = params.getInt("livedetect_id");
            webParam = params.getString("web_param");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, com.bytedance.retrofit2.a0.f_2> files = new HashMap<>();
        try {
            // uploadUris is a JSON object from part name to file path, e.g.
            // {"photo":"/sdcard/a.jpg"} gives one entry keyed photo.
            JSONObject jsonObject = new JSONObject(uploadUris);
            Iterator<String> keys = jsonObject.keys();
            String key, path;
            File file;
            while (keys.hasNext()) {
                key = keys.next();
                path = jsonObject.getString(key);
                // The first bad entry rejects and returns before any request is made, even when
                // the other entries are valid.
                if (TextUtils.isEmpty(path)) {
                    promise.reject("-1", "path is empty");
                    return;
                }
                file = new File(path);

                if (!file.isFile()) {
                    promise.reject("-1", "path is not a file");
                    return;
                }
                files.put(key, new com.bytedance.retrofit2.a0.f_2(null, file));
            }
        } catch (Exception e) {
            // An unparsable file list leaves the map empty and is rejected below.
        }

        if (files.size() == 0) {
            promise.reject("-1", "file size is 0");
            return;
        }

        // getRetrofit has no client for an empty host.
        if (TextUtils.isEmpty(uploadHost)) {
            promise.reject("-1", "upload host is empty");
            return;
        }

        b_2<String> call = com.bytedance.ttnet.i.f_2.a(getRetrofit(uploadHost), ILiveDetectionApi.class).uploadPicture(uploadUrl, true, liveDetectId, delta, files);
        call.a(new e_2<String>() {
            // This overload resolves with the value read from the response; the overload taking a
            // Throwable rejects with code -1 and a fixed message.
            @Override
            public void a(b_2<String> conn, v<String> response) {
                promise.resolve(response.a());
            }

            @Override
            public void a(b_2<String> conn, Throwable t) {
                promise.reject("-1", "照片不存在，请重试");
            }
        });
    }

    /**
     * synchronized so that concurrent uploads to one host build a single client; returns the
     * cached client when one exists, otherwise creates and stores it.
     */
    public static synchronized q getRetrofit(String uploadHost) {

        if (TextUtils.isEmpty(uploadHost)) {
            return null;
        }
        q
                retrofit = clientCache.get(uploadHost);

        if (retrofit != null) {
            return retrofit;
        }

        retrofit = com.bytedance.ttnet.i.f_2.a(uploadHost, interceptors, httpCallFactory, null);

        clientCache.put(uploadHost, retrofit);

        return retrofit;
    }

}
