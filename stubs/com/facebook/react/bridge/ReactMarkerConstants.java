// Stand-in for React Native's com.facebook.react.bridge.ReactMarkerConstants: names of start-up markers.
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    INITIALIZE_MODULE_END
}
