// Stand-in for the maker's AppLog SDK: static reads of the device id and session.
package com.ss.android.common.applog;

public class AppLogInfo {
    /** Null until AppLog has a device id. */
    public static String getDeviceId() {
        return TeaAgent.deviceId;
    }

    public static String getSessionId() {
        return TeaAgent.sessionId;
    }
}
