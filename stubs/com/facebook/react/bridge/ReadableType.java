// Stand-in for React Native's com.facebook.react.bridge.ReadableType: the JS type of a value.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    static ReadableType of(Object value) {
        return value == null ? Null : value instanceof Boolean ? Boolean : value instanceof Number ? Number
                : value instanceof ReadableMap ? Map : value instanceof ReadableArray ? Array : String;
    }
}
