/*
 * Registers the native module with React Native under the name "RNLivedetector". getModule builds
 * RNLivedetectorModule for that name and throws for any other, and the info provider advertises
 * the same name and class.
 */
package com.bytedance.rn.livedetector;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.TurboReactPackage;

import java.util.HashMap;
import java.util.Map;

public class RNLivedetectorPackage extends TurboReactPackage {

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    switch (name) {
      case "RNLivedetector":
        return new RNLivedetectorModule(reactContext);
      default:
        throw new IllegalArgumentException("Could not find module " + name);
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return new ReactModuleInfoProvider() {
      @Override
      public Map<String, ReactModuleInfo> getReactModuleInfos() {
        Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
          // Flags in order: cannot override an existing module, no eager init, has constants, not
          // a C++ module, not a TurboModule.
          reactModuleInfoMap.put("RNLivedetector", new ReactModuleInfo("RNLivedetector","com.bytedance.rn.livedetector.RNLivedetectorModule",false,false,true,false,false));return reactModuleInfoMap;
      }
    };
  }
}
