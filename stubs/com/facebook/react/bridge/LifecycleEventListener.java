// Stand-in for React Native's com.facebook.react.bridge.LifecycleEventListener: the host activity's lifecycle.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
