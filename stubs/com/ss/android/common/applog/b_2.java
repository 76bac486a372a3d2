// Stand-in for the maker's AppLog SDK: callback registry and user id.
package com.ss.android.common.applog;

import org.json.JSONObject;

public class b_2 {
    /** AppLog state callbacks; a(true) runs once AppLog has its device id. */
    public interface n {
        void a(boolean changed);

        void a();
    }

    /** Session hooks; b carries the session that begins. */
    public interface t {
        void a(long time);

        void a(long time, String sessionId, JSONObject params);

        void b(long time, String sessionId, JSONObject params);
    }

    public static void a(n callback) {
        TeaAgent.callbacks.add(callback);
        if (TeaAgent.deviceId != null) {
            callback.a(true);
        }
    }

    public static String z() {
        return TeaAgent.userId;
    }
}
