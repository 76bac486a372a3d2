// Stand-in for the maker's APM SDK: the start configuration and its builder.
package com.bytedance.apm.config;

import com.bytedance.apm.core.ParamsProvider;

public class ApmStartConfig {
    public int appId;
    public String version, channel, updateVersion, deviceId;
    public ParamsProvider paramsProvider;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "aid=" + appId + " version=" + version + " update_version=" + updateVersion + " channel=" + channel
                + " device_id=" + deviceId;
    }

    public static class Builder {
        private final ApmStartConfig config = new ApmStartConfig();

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setUpdateVersion(String updateVersion) {
            config.updateVersion = updateVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setParamsProvider(ParamsProvider provider) {
            config.paramsProvider = provider;
            return this;
        }

        public ApmStartConfig build() {
            return config;
        }
    }
}
