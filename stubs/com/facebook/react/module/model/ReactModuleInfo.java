// Stand-in for React Native's com.facebook.react.module.model.ReactModuleInfo: what a package says of a module.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule, boolean needsEagerInit,
                           boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        // Only the name is kept; React Native's class keeps every argument.
        this.name = name;
    }

    public String name() { return name; }
}
