/*
 * Native module exposed to JavaScript under the name "RNTtNet"; it keeps its React context but
 * declares no bridge methods, so it only makes the name available.
 */
package com.bytedance.rnttnet;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNTtNetModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNTtNetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNTtNet";
    }
}
