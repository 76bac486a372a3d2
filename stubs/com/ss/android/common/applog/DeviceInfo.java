// Stand-in for the maker's AppLog SDK: device info.
package com.ss.android.common.applog;

public class DeviceInfo {
    public static String getDeviceId() {
        return TeaAgent.deviceId;
    }
}
