// Stand-in for the liveness SDK's detection settings (the SDK is served by no registry).
package com.megvii.livenessdetection;

public class DetectionConfig {
    public final int timeout;

    private DetectionConfig(int timeout) {
        this.timeout = timeout;
    }

    public static class Builder {
        private int timeout = 10000;

        public Builder setDetectionTimeout(int ms) {
            timeout = ms;
            return this;
        }

        public DetectionConfig build() {
            return new DetectionConfig(timeout);
        }
    }
}
