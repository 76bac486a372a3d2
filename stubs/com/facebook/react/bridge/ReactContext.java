// Stand-in for React Native's com.facebook.react.bridge.ReactContext: wraps a Context, keeps the current activity and
// the activity-event and lifecycle listeners, which the host fires through the public on* methods. Calls on a
// JavaScriptModule from getJSModule go to the JSCallListeners, i.e. to whoever plays the JS side.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    public interface JSCallListener {
        void onCall(String module, String method, Object[] args);
    }

    private final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityEventListener> activityListeners = new CopyOnWriteArraySet<>();
    private final Set<JSCallListener> jsCallListeners = new CopyOnWriteArraySet<>();
    private Activity currentActivity;
    private boolean resumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        // This is called at once here, while React Native posts this catch-up call to its UI queue
        // thread.
        if (resumed) listener.onHostResume();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public void addJSCallListener(JSCallListener listener) {
        jsCallListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        resumed = true;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        resumed = false;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        resumed = false;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // One listener's exception stops the rest here, while React Native catches and reports
        // each one separately.
        for (ActivityEventListener listener : activityListeners) listener.onActivityResult(activity, requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // No JS instance is needed here, while React Native throws on such early access.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(jsInterface, args);
            for (JSCallListener listener : jsCallListeners) listener.onCall(jsInterface.getSimpleName(), method.getName(), args);
            return null;
        });
    }
}
