/*
 * Runs one liveness check for React Native. It stores cookies, initializes the license, opens the
 * capture activity, fetches task configuration and uploads the captured images, reporting through
 * one stored Promise. startDetection must run before fetchConfig and uploadImages, because it
 * saves configParams and the host parsed from it. saveCookies must run before any request, because
 * CookieInterceptor reads the cookiePrefs it creates. Each startDetection replaces the stored
 * promise, which cancelDetection rejects and the uploader settles. Being a process-wide singleton,
 * this state is shared by every caller.
 */
package com.bytedance.rn.livedetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;

public class LiveDetectManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile LiveDetectManager instance;
    private String host;
    /**
     * Raw JSON text from options; startDetection reads host from it and fetchConfig posts it
     * unchanged as the request body.
     */
    private String configParams;
    private Context context;
    private UuidStore uuidStore;
    LivenessApi apiService;
    SharedPreferences cookiePrefs;
    private Promise promise;
    private static Converter.Factory converterFactory = GsonConverterFactory.create();

    /**
     * onSuccess receives actions as the JSON text of the server's action_lst array.
     */
    interface ConfigCallback {
        void onSuccess(int liveDetectId, int timeout, boolean useRandom, String actions);
        void onError(String message);
    }

    /**
     * @return 返回类LiveDetectManager的实例
     */
    public static LiveDetectManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (LiveDetectManager.class) {
                if (instance == null) {
                    instance = new LiveDetectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始人脸活体识别。
     * 
     * @param options
     *            请求参数
     * @param context
     *            安卓activity context
     * @param promise
     *            回调
     */
    public void startDetection(final ReadableMap options, final Context context, final Promise promise) {
        this.promise = promise;
        this.context = context;
        // Reading options, parsing configParams and launching all share one try, so a missing key,
        // bad JSON or a non-Activity context rejects the promise with code -4 rather than throwing
        // to the caller.
        final Runnable startScreen = new Runnable() {
            public void run() {
              try {
                final Activity activity = (Activity) context;
                configParams = options.getString("configParams");
                JSONObject liveConfig = new JSONObject(configParams);  
                host = liveConfig.getString("host");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("dec_live_id", options.getInt("decLiveId"));//Live Detection ID
                intent.putExtra("dec_actions", options.getString("actions"));
                intent.putExtra("expire_time", options.getInt("overTime"));
                intent.putExtra("random_action", options.getBoolean("random"));
                intent.putExtra("config_parmas", configParams);
                intent.putExtra("dec_live_type", options.getInt("type"));

                // Request code 9998 marks this launch when its result returns to the calling
                // activity.
                activity.startActivityForResult(intent, 9998);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.page_stay);
              } catch (Exception e) {
                rejectWithCode(-4, "config error" + e.toString());
              }
              }
            };
    
            // An unusable camera resolves rather than rejects, so the JS side gets code -1 and the
            // denied permission as a normal result.
            if (CameraHelper.isCameraUsable()) {
              startScreen.run();
            } else {
                WritableNativeMap map = new WritableNativeMap();
                map.putInt("code", -1);
                map.putString("android.permission.CAMERA", "denied");
                promise.resolve(map);
            }
        }

    /**
     * 上传照片。
     * 
     * @param livedetectId
     *            活体ID
     * @param bestImagePath
     *            最佳帧照片地址
     * @param envImagePath
     *            环境帧照片地址
     * @param sdkInfo
     *            随照片上报的sdk信息
     */
    public void uploadImages(int livedetectId, String bestImagePath, String envImagePath, String sdkInfo) {
        try {
            Map<String, File> params = new HashMap<String, File>();
            File bestImage = new File(bestImagePath);
            File envImage = new File(envImagePath);
            params.put("best_image", bestImage);
            params.put("env_image", envImage);
            // The stored host and promise are passed on, so the uploader settles the promise from
            // the latest startDetection.
            LiveDetectUploader.getInstance().uploadLiveDetect(this.host, "/caijing_identity/v1/livedetect/sdk-info",
                    params, sdkInfo, livedetectId,  new CookieInterceptor(), promise);
        } catch (Exception e) {

        }

    }

    /**
     * 取消人脸识别。
     */
    public void cancelDetection() {
        rejectWithCode(1, "user cancel");
    }

    /**
     * Produces a string such as {"code":1,"data":"user cancel"} for cancelDetection; the catch
     * exists only because JSONObject.put declares JSONException.
     */
    private void rejectWithCode(int code, String err) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", err);
        } catch (Exception e) {

        }
        promise.reject(jsonObject.toString());
    }

    /**
     * 初始化sdk授权。
     * 
     * 
     * @param context
     *            安卓application context
     */
    public void initLicense(Context context) {
        // The UUID is created on first run and reused afterwards, then passed to manager.c after
        // manager.a receives a LivenessLicenseManager on the same context.
        uuidStore = new UuidStore(context);
        String uuid = uuidStore.getOrCreateUuid();
        d.g.a.b_2 manager = new d.g.a.b_2(context);
        manager.a(new LivenessLicenseManager(context));
        manager.c(uuid);
    }

    /**
     * 保存cookies。
     * 
     * 
     * @param options
     *            请求参数
     * @param context
     *            安卓application context
     */
    public void saveCookies(ReadableMap options, Context context) {
        // A context saved by startDetection takes precedence over the one passed here.
        if (this.context == null) {
            this.context = context;
        }
        try {
            cookiePrefs = this.context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cookiePrefs.edit();
            editor.putString("sessionid", options.getString("sessionid"));
            // sid_tt is stored with the sessionid value, so both cookies carry the same value.
            editor.putString("sid_tt", options.getString("sessionid"));
            editor.putString("device_id", options.getString("device_id"));
            editor.putString("install_id", options.getString("install_id"));
            editor.putString("app_id", "YOUR_APP_ID");
            // commit writes synchronously, so the values are saved before any later request reads
            // them.
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Posts configParams to the new-task path on host. It reports livedetect_id,
     * livedetect_timeout, if_random and action_lst. Failing to build, send or read the request,
     * or a non-zero code, gives "update config failed".
     */
    public void fetchConfig(final ConfigCallback callback) {
        try {
            // If configParams or host is still null because startDetection has not run, parsing or
            // the contains check throws, and the outer catch reports the error.
            JsonObject livenessConfig = new JsonParser().parse(configParams).getAsJsonObject();
            // https unless the host names its own scheme; a port stays part of the host.
            HttpUrl baseHttpUrl = HttpUrl.get(host.contains("://") ? host : "https://" + host);
            // Each call builds a new client and Retrofit instance and replaces apiService.
            OkHttpClient client = new OkHttpClient();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseHttpUrl);
            builder.client(
                    client.newBuilder().addInterceptor(new CookieInterceptor()).build());
            builder.addConverterFactory(converterFactory);
            this.apiService = builder.build().create(LivenessApi.class);
            this.apiService.postJson("/caijing_identity/v1/livedetect/new-task", livenessConfig)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                // A null body from an error status, a missing sdk_config or any
                                // missing or mistyped field throws and is reported like a non-zero
                                // code. For example,
                                // {"code":0,"data":{"livedetect_id":12,"sdk_config":{"livedetect_timeout":10,"if_random":true,"action_lst":[1,2]}}}
                                // gives onSuccess(12, 10, true, "[1,2]").
                                JsonObject body = response.body();
                                int code = body.get("code").getAsInt();
                                JsonObject data = body.get("data").getAsJsonObject();
                                JsonObject sdkConfig = data.get("sdk_config").getAsJsonObject();
                                if (code == 0) {
                                    callback.onSuccess(data.get("livedetect_id").getAsInt(),
                                            sdkConfig.get("livedetect_timeout").getAsInt(),
                                            sdkConfig.get("if_random").getAsBoolean(),
                                            sdkConfig.get("action_lst").getAsJsonArray().toString());
                                } else {
                                    callback.onError("update config failed");
                                }
                            } catch (Exception e) {
                                callback.onError("update config failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            callback.onError("update config failed");
                        }
                    });
        } catch (Exception err) {
            callback.onError("update config failed");
        }
    }

    /**
     * Being an inner class, it reads the enclosing manager's cookiePrefs, which stay null until
     * saveCookies runs. Missing keys fall back to empty values such as "sessionid=". Each cookie
     * goes out as its own Cookie header, in the order sessionid, device_id, app_id, install_id,
     * sid_tt.
     */
    public class CookieInterceptor implements Interceptor {
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("Cookie",
                    "sessionid=" + cookiePrefs.getString("sessionid", ""));
            builder.addHeader("Cookie",
                    "device_id=" + cookiePrefs.getString("device_id", ""));
            builder.addHeader("Cookie",
                    "app_id=" + cookiePrefs.getString("app_id", ""));
            builder.addHeader("Cookie",
                    "install_id=" + cookiePrefs.getString("install_id", ""));
            builder.addHeader("Cookie",
                    "sid_tt=" + cookiePrefs.getString("sid_tt", ""));
            return chain.proceed(builder.build());
        }
    }

}
