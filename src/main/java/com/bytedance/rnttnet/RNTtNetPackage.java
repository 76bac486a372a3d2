/*
 * React Native package that registers this library with the host app: it contributes no view
 * managers and exactly one native module, a new RNTtNetModule built for each React context passed
 * to createNativeModules.
 */
package com.bytedance.rnttnet;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNTtNetPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(
                              ReactApplicationContext reactContext) {
      return Arrays.<NativeModule>asList(
              new RNTtNetModule(reactContext)
      );
  }
}
