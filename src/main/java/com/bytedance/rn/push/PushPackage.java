/*
 * Registers RNPushModule as the only native module with React Native and adds no view managers.
 * Each createNativeModules call builds a new module bound to the given application context.
 */
package com.bytedance.rn.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PushPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    return Arrays.asList(new NativeModule[]{new RNPushModule(reactApplicationContext)});
  }
}
