/*
 * Exposes RNPayModule to React Native as a lazily built package. The info provider advertises one
 * module under RNPayModule.NAME, and React later asks getModule for it by that name.
 */
package com.bytedance.rn.pay;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class PayPackage extends TurboReactPackage {

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    switch (name) {
      case RNPayModule.NAME:
        return new RNPayModule(reactContext);
      default:
        // Any name other than RNPayModule.NAME fails, because the info map lists only that one.
        throw new IllegalArgumentException("Could not find module " + name);
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return new ReactModuleInfoProvider() {
      @Override
      public Map<String, ReactModuleInfo> getReactModuleInfos() {
        Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
        moduleInfos.put(
          RNPayModule.NAME,
          new ReactModuleInfo(
            RNPayModule.NAME,
            "com.bytedance.rn.pay.RNPayModule",
            false,
            false,
            true,
            false,
            false));
        return moduleInfos;
      }
    };
  }
}
