// Stand-in for the maker's crash reporting SDK: once started, an uncaught crash is logged with the app's common
// params (no crash server is reached), then handed to the handler that was in place before.
package com.bytedance.crash;

import android.content.Context;
import android.util.Log;

public class Npth {
    public static void init(Context context, final f_2 params, boolean javaCrash, boolean nativeCrash, boolean anr) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Npth", "crash device_id=" + params.getDeviceId() + " session_id=" + params.getSessionId()
                    + " user_id=" + params.getUserId() + " params=" + params.a(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
