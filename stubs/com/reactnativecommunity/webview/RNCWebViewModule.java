// Stand-in for react-native-webview's native module.
package com.reactnativecommunity.webview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Lacks react-native-webview's JS methods, such as isFileUploadSupported.
 */
public class RNCWebViewModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "RNCWebView";

    public RNCWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
