/*
 * Exposes one JavaScript method that asks for the contacts and storage read permissions and then
 * opens a contact picker. callContacts wraps the caller's promise in a second promise and hands
 * that wrapper to React Native's permissions module. The wrapper's resolve rechecks both
 * permissions on the context. Only when both are granted does it pass the caller's original
 * promise to the shared ContactPicker instance, which then settles it; otherwise the permission
 * result goes straight back to JavaScript. Every reject variant is forwarded unchanged, and
 * initialize hands the context to the same picker instance.
 */
package com.bytedance.rn.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.Objects;

@ReactModule(name = RNContactsModule.NAME)
public class RNContactsModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    static final String NAME = "RNContacts";

    public RNContactsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void callContacts(final Promise promise) {
        // The wrapper only changes what happens on resolve; on the granted path the picker, not
        // this wrapper, settles the caller's promise.
        Promise callback = new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                // The granted state is read back from the context rather than from the resolved
                // value, so either permission missing counts as a denial.
                if (reactContext.checkPermission(
                        Manifest.permission.READ_CONTACTS, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED
                        || reactContext.checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    // When the result is a WritableNativeMap it gets code -1 so JavaScript can
                    // tell a denial from a picked contact; any other value is passed through
                    // without that flag.
                    if (value instanceof WritableNativeMap) {
                        ((WritableNativeMap) value).putInt("code", -1);
                    }
                    promise.resolve(value);
                } else {
                    Objects.requireNonNull(ContactPicker.Instance.getInstance()).pickContact(reactContext.getCurrentActivity(), promise);
                }
            }

            @Override
            public void reject(String code) {
                promise.reject(code);
            }

            @Override
            public void reject(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void reject(String code, Throwable reason) {
                promise.reject(code, reason);
            }

            @Override
            public void reject(String code, @NonNull WritableMap userInfo) {
                promise.reject(code, userInfo);
            }

            @Override
            public void reject(Throwable reason) {
                promise.reject(reason);
            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {
                promise.reject(reason, userInfo);
            }

            @Override
            public void reject(String code, String message, Throwable reason) {
                promise.reject(code, message, reason);
            }

            @Override
            public void reject(String code, String message, @NonNull WritableMap userInfo) {
                promise.reject(code, message, userInfo);
            }

            @Override
            public void reject(String code, Throwable reason, WritableMap userInfo) {
                promise.reject(code, reason, userInfo);
            }

            @Override
            public void reject(String code, String message, Throwable reason, WritableMap userInfo) {
                promise.reject(code, message, reason, userInfo);
            }
        };
        // The two names requested here must match the two checked in resolve, or the picker's
        // opening would depend on a permission that was never asked for.
        WritableArray permissions = Arguments.createArray();
        permissions.pushString(Manifest.permission.READ_CONTACTS);
        permissions.pushString(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh PermissionsModule is built on each call with the same context; it settles the
        // wrapper, not the caller's promise.
        new PermissionsModule(reactContext).requestMultiplePermissions(permissions, callback);
    }

    @Override
    public void initialize() {
        super.initialize();
        // requireNonNull throws NullPointerException during module setup if the picker singleton
        // is null.
        Objects.requireNonNull(ContactPicker.Instance.getInstance()).init(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
