// Stand-in for the maker's JS bridge SDK's service interface, which the app implements and registers.
package com.bytedance.sdk.bridge.api;

import com.bytedance.sdk.bridge.BridgeConfig;

public interface BridgeService {
    BridgeConfig initBridgeConfig();

    void initBridgeSDK();

    void reportErrorInfo(String tag, String msg);
}
