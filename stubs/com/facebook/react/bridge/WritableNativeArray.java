// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: the values are kept in a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> list = new ArrayList<>();

    @Override
    public int size() { return list.size(); }

    @Override
    public boolean getBoolean(int index) { return (Boolean) list.get(index); }

    @Override
    public double getDouble(int index) { return ((Number) list.get(index)).doubleValue(); }

    @Override
    public int getInt(int index) { return ((Number) list.get(index)).intValue(); }

    @Override
    public String getString(int index) { return (String) list.get(index); }

    @Override
    public ReadableArray getArray(int index) { return (ReadableArray) list.get(index); }

    @Override
    public ReadableMap getMap(int index) { return (ReadableMap) list.get(index); }

    @Override
    public ReadableType getType(int index) { return ReadableType.of(list.get(index)); }

    @Override
    public void pushNull() { list.add(null); }

    @Override
    public void pushBoolean(boolean value) { list.add(value); }

    @Override
    public void pushDouble(double value) { list.add(value); }

    @Override
    public void pushInt(int value) { list.add(value); }

    @Override
    public void pushString(String value) { list.add(value); }

    /**
     * Any ReadableArray is kept by reference and stays usable; React Native's array accepts only
     * its own native arrays and consumes the one pushed.
     */
    @Override
    public void pushArray(ReadableArray array) { list.add(array); }

    @Override
    public void pushMap(ReadableMap map) { list.add(map); }

    @Override
    public String toString() { return list.toString(); }
}
