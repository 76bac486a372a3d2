// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: the values are kept in a Java map.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) { return map.containsKey(name); }

    @Override
    public boolean getBoolean(String name) { return (Boolean) map.get(name); }

    @Override
    public double getDouble(String name) { return ((Number) map.get(name)).doubleValue(); }

    @Override
    public int getInt(String name) { return ((Number) map.get(name)).intValue(); }

    /**
     * A missing key gives null here; React Native's map throws NoSuchKeyException.
     */
    @Override
    public String getString(String name) { return (String) map.get(name); }

    @Override
    public ReadableArray getArray(String name) { return (ReadableArray) map.get(name); }

    @Override
    public ReadableMap getMap(String name) { return (ReadableMap) map.get(name); }

    @Override
    public ReadableType getType(String name) { return ReadableType.of(map.get(name)); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = map.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() { return keys.hasNext(); }

            @Override
            public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public void putNull(String key) { map.put(key, null); }

    @Override
    public void putBoolean(String key, boolean value) { map.put(key, value); }

    @Override
    public void putDouble(String key, double value) { map.put(key, value); }

    @Override
    public void putInt(String key, int value) { map.put(key, value); }

    @Override
    public void putString(String key, String value) { map.put(key, value); }

    @Override
    public void putArray(String key, ReadableArray value) { map.put(key, value); }

    /**
     * Any ReadableMap is kept by reference and stays usable; React Native's map accepts only its
     * native maps and consumes the one put.
     */
    @Override
    public void putMap(String key, ReadableMap value) { map.put(key, value); }

    @Override
    public String toString() { return map.toString(); }
}
