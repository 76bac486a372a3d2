// Stand-in for React Native's com.facebook.react.bridge.ReactMarker: start-up markers. No marker listener is
// installed here, so a marker reaches no one.
package com.facebook.react.bridge;

public class ReactMarker {
    public static void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
    }
}
