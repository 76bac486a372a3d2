/*
 * Supplies the dependency object handed to TTNetInit: a lazily created singleton that reports the
 * most recently passed Application as its context and otherwise answers with fixed values. Most
 * overrides return null, an empty map or array, false, zero or the caller's default, and the
 * provider save and event hooks do nothing. Only two callbacks act: one logs the received config
 * object, the other records a React Native module-initialisation marker.
 */
package com.bytedance.rnttnet;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.util.Log;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RNTtNetDepend implements com.bytedance.ttnet.c_2 {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile RNTtNetDepend instance = null;
    private static Application application;

    private RNTtNetDepend(){
    }

    public static RNTtNetDepend getInstance(Application app){
        // Runs on every call, before the null check, so a later caller replaces the Application
        // that getContext returns while the same instance is kept.
        application = app;
        if(instance == null){
            synchronized (RNTtNetDepend.class){
                if(instance == null){
                    instance = new RNTtNetDepend();
                }
            }
        }
        return instance;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public Address a(Context context) {
        return null;
    }

    @Override
    public Map<String, String> a() {
        return new HashMap<>();
    }

    @Override
    public String d() {
        return "ib";
    }

    @Override
    public String e() {
        return null;
    }

    @Override
    public String f() {
        return ".service.example";
    }

    @Override
    public String[] b() {
        return new String[0];
    }

    @Override
    public String a(int i, String value) throws Exception {
        return null;
    }

    @Override
    public String getProviderString(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public int getProviderInt(Context context, String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {

    }

    @Override
    public int a(Throwable throwable, String[] values) {
        return 0;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(String name, JSONObject json) {
    }

    @Override
    public void a(Context context, String event, String label, JSONObject json) {
    }

    @Override
    public void a(Context context, JSONObject json) {
        // Calls toString on json directly, so the config argument must be non-null here.
        Log.e("TTNetDepend", "onAppConfigUpdated__" + json.toString());
    }

    @Override
    public void onColdStartFinish() {
        // Logged with the tag "TTNet" and key 99, so the React Native marker stream records this
        // module's initialisation as ended once cold start finishes.
        ReactMarker.logMarker(ReactMarkerConstants.INITIALIZE_MODULE_END, "TTNet", 99);
    }
}
