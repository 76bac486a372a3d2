/*
 * Common request data: client IP, risk info and a nested DeviceInfo with device, OS, screen,
 * network and hardware identifiers. CheckoutParams and PayRequestParams carry the whole object,
 * while FollowRequest reuses only DeviceInfo.
 */
package com.android.ttcjpaysdk.parser;

public class CommonRequestParams {
    public String ip;
    public String riskInfo;
    public DeviceInfo deviceInfo;

    public static class DeviceInfo {
        public String deviceId;
        public String os;
        public String model;
        public int sdkInt;
        public String channel;
        public String resolution;
        public String osVersion;
        public String networkType;
        public String manufacturer;
        public String imei;
        public String mac;
        public String appDeviceId;
    }
}
