// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes a native view for JS, sets its
// @ReactProp properties and drops it.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public T createView(ThemedReactContext reactContext, ReadableMap props) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        if (props != null) updateProperties(view, props);
        return view;
    }

    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator keys = props.keySetIterator(); keys.hasNextKey(); ) {
            String key = keys.nextKey();
            ReadableType type = props.getType(key);
            // A Number prop always goes to the setter as a Double, and a null prop as null; React
            // Native converts numbers to the setter's parameter type and uses the @ReactProp
            // default for null.
            Object value = type == ReadableType.Map ? props.getMap(key) : type == ReadableType.Array ? props.getArray(key)
                    : type == ReadableType.String ? props.getString(key) : type == ReadableType.Boolean ? (Object) props.getBoolean(key)
                    : type == ReadableType.Number ? (Object) props.getDouble(key) : null;
            try {
                Method setter = findSetter(key);
                if (setter != null) setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Method findSetter(String name) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(name)) return method;
            }
        }
        return null;
    }
}
