// Stand-in for React Native's com.facebook.react.ReactNativeHost: builds the ReactApplicationContext on the
// application, creates every package's modules and view managers, initializes the modules, and lets the JS side
// call a module's @ReactMethod by module and method name.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application application;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** The context, built on first use with the given activity as the current one. */
    public ReactApplicationContext getReactContext(Activity activity) {
        // This is built synchronously on the first call, unlike React Native, whose instance
        // manager creates the context asynchronously once the JS bundle is loaded.
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            reactContext.setCurrentActivity(activity);
            for (ReactPackage reactPackage : getPackages()) {
                // A repeated name silently replaces the earlier module, where React Native throws
                // unless overriding is allowed.
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) modules.put(module.getName(), module);
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            for (NativeModule module : modules.values()) module.initialize();
        }
        return reactContext;
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public Collection<NativeModule> getModules() {
        return modules.values();
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    /** Calls a module's @ReactMethod as JS does: JS numbers become the int/float/double the method takes. */
    public Object invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // Missing arguments stay null and extra ones are dropped, where React Native rejects a
            // call with the wrong argument count.
            for (int i = 0; i < types.length && i < args.length; i++) {
                values[i] = !(args[i] instanceof Number) ? args[i] : types[i] == int.class || types[i] == Integer.class
                        ? ((Number) args[i]).intValue() : types[i] == float.class || types[i] == Float.class
                        ? ((Number) args[i]).floatValue() : ((Number) args[i]).doubleValue();
            }
            try {
                return method.invoke(module, values);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName);
    }
}
