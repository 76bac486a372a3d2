/*
 * Registers the contacts native module through React Native's lazy-loading package mechanism. The
 * info provider advertises the module by name, and getModule builds it only when that name is
 * requested. The package contributes no views.
 */
package com.bytedance.rn.contacts;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNContactsPackage extends TurboReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        switch (name) {
            // Only this one module name is known; any other name falls through to the exception.
            case RNContactsModule.NAME: return new RNContactsModule(reactContext);
        }
        throw new IllegalArgumentException("Could not find module " + name);
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
                // The flags follow ReactModuleInfo's order: not overriding an existing module, no
                // eager init, has constants, not a C++ module, not a TurboModule. The class name
                // string has to match the module's real fully qualified name.
                moduleInfos.put(
                        RNContactsModule.NAME,
                        new ReactModuleInfo(
                                RNContactsModule.NAME,
                                "com.bytedance.rn.contacts.RNContactsModule",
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
