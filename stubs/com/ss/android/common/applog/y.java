// Stand-in for the maker's AppLog SDK: ids and session listeners.
package com.ss.android.common.applog;

public class y {
    public static String a() {
        return TeaAgent.installId;
    }

    public static String b() {
        return TeaAgent.deviceId;
    }

    public static void a(b_2.t listener) {
        TeaAgent.sessionListeners.add(listener);
        if (TeaAgent.sessionId != null) {
            listener.b(System.currentTimeMillis(), TeaAgent.sessionId, null);
        }
    }

    /** Called when the network layer asks AppLog to refresh; this stand-in has nothing to refresh. */
    public static void e() {
    }
}
