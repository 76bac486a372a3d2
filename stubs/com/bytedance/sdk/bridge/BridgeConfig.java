// Stand-in for the maker's JS bridge SDK's configuration: debug logging of calls and error reporting.
package com.bytedance.sdk.bridge;

public class BridgeConfig {
    public final boolean debug;
    public final boolean reportErrors;

    BridgeConfig(boolean debug, boolean reportErrors) {
        this.debug = debug;
        this.reportErrors = reportErrors;
    }

    public static class Builder {
        private boolean debug;
        private boolean reportErrors;

        public Builder a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder b(boolean reportErrors) {
            this.reportErrors = reportErrors;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(debug, reportErrors);
        }
    }
}
