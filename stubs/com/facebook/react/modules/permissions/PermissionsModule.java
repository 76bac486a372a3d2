// Stand-in for React Native's com.facebook.react.modules.permissions.PermissionsModule: resolves a map of
// permission -> "granted"/"denied"; the permissions not yet granted are asked for through the current activity.
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionsModule {
    private static final String GRANTED = "granted", DENIED = "denied";
    private static int requestCode;

    private final ReactContext reactContext;

    public PermissionsModule(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, Promise promise) {
        WritableNativeMap result = new WritableNativeMap();
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.getString(i);
            if (reactContext.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                result.putString(permission, GRANTED);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            promise.resolve(result);
            return;
        }
        Activity activity = reactContext.getCurrentActivity();
        if (!(activity instanceof PermissionAwareActivity)) {
            promise.reject("E_INVALID_ACTIVITY", "Tried to use permissions API but the host Activity doesn't implement PermissionAwareActivity.");
            return;
        }
        ((PermissionAwareActivity) activity).requestPermissions(missing.toArray(new String[0]), ++requestCode, (code, names, grants) -> {
            for (int i = 0; i < names.length; i++) {
                // Every refusal is "denied" here; React Native's module answers "never_ask_again"
                // when the activity would show no rationale for it.
                result.putString(names[i], i < grants.length && grants[i] == PackageManager.PERMISSION_GRANTED ? GRANTED : DENIED);
            }
            promise.resolve(result);
            return true;
        });
    }
}
