// Stand-in for the maker's AppLog SDK: holds this process's one app info, device id, install id, user id and
// session; the app's start hands over the app info and device id with init.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class TeaAgent {
    static volatile d.h.a.e.a_2 appInfo;
    static volatile String deviceId;
    static volatile String installId;
    static volatile String sessionId;
    /** No account is signed in to AppLog here, so the user id stays 0. */
    static volatile String userId = "0";
    /** A callback registered twice is one callback. */
    static final Set<b_2.n> callbacks = new CopyOnWriteArraySet<>();
    static final List<b_2.t> sessionListeners = new CopyOnWriteArrayList<>();

    /** Starts AppLog: from now on every accessor reads this device id; a new install id and session begin. */
    public static void init(d.h.a.e.a_2 info, String did) {
        appInfo = info;
        installId = UUID.randomUUID().toString();
        sessionId = UUID.randomUUID().toString();
        deviceId = did;
        for (b_2.n callback : callbacks) {
            callback.a(true);
        }
        for (b_2.t listener : sessionListeners) {
            listener.b(System.currentTimeMillis(), sessionId, null);
        }
    }

    /** Puts the common params (ids, app and platform) that are known. */
    public static void a(Map<String, String> params) {
        d.h.a.e.a_2 info = appInfo;
        put(params, "device_id", deviceId);
        put(params, "iid", installId);
        if (info != null) {
            put(params, "aid", String.valueOf(info.b()));
            put(params, "app_name", info.getAppName());
            put(params, "channel", info.getChannel());
            put(params, "version_code", String.valueOf(info.getVersionCode()));
            put(params, "version_name", info.getVersion());
        }
        put(params, "device_platform", "android");
        put(params, "os_version", Build.VERSION.RELEASE);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    public static String getSessionKey() {
        return sessionId;
    }

    /** An event: written to the log, as no AppLog server is reached. */
    public static void a(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        Log.i("AppLog", category + " " + tag + " " + label + " " + value + " " + extValue + " " + extJson + " device_id=" + deviceId);
    }
}
