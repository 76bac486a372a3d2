/*
 * Exposes picture taking and gallery picking to JavaScript as the native module "RNAlbum". Each
 * call first asks for its runtime permissions through React Native's PermissionsModule, passing in
 * a wrapper promise. When the request completes, the wrapper checks the permissions directly. If
 * they are granted, it hands the caller's promise to AlbumManager, which settles it with the
 * picked image. If not, it resolves the caller's promise with the permission result marked code
 * -1. Rejections pass through unchanged.
 */
package com.bytedance.rn.album;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.permissions.PermissionsModule;

import javax.annotation.Nullable;

public class RNAlbumModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private final ReactApplicationContext reactContext;

    public RNAlbumModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNAlbum";
    }

    @Override
    public void initialize() {
        super.initialize();
        // AlbumManager is one instance per process. init attaches the picker's callback; each pick
        // then keeps the activity that started it.
        AlbumManager.getInstance().init(reactContext);
    }

    @ReactMethod
    public void takePicture(Promise promise) {
        // The wrapper lets the permission outcome decide the next step, so the permission request
        // never settles the caller's promise with its own result when access is granted.
        Promise callback = new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                // Both camera and write-storage must be granted. The check reads the app's current
                // grants, not the map the request resolved with.
                if (reactContext.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                        && reactContext.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Here the caller's promise is settled later by AlbumManager's picker
                    // callback, not in this method. The activity used is whichever one is current
                    // when the permission result arrives.
                    AlbumManager.getInstance().takePicture(reactContext.getCurrentActivity(), promise);
                } else {
                    // Only a WritableNativeMap gets code set to -1, so a map of permission results
                    // resolves as that same map plus code -1. Any other value is passed on as it
                    // is.
                    if (value instanceof WritableNativeMap)
                        ((WritableNativeMap) value).putInt("code", -1);

                    promise.resolve(value);
                }
            }

            // Every reject overload forwards unchanged to the caller's promise, so a failed
            // permission request reaches JavaScript as it was raised.
            @Override
            public void reject(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                promise.reject(code, throwable);
            }

            @Override
            public void reject(String code, @NonNull WritableMap writableMap) {
                promise.reject(code, writableMap);
            }

            @Override
            public void reject(Throwable throwable, WritableMap writableMap) {
                promise.reject(throwable, writableMap);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                promise.reject(code, message, throwable);
            }

            @Override
            public void reject(String code, String message, @NonNull WritableMap writableMap) {
                promise.reject(code, message, writableMap);
            }

            @Override
            public void reject(String code, Throwable throwable, WritableMap writableMap) {
                promise.reject(code, throwable, writableMap);
            }

            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap writableMap) {
                promise.reject(code, message, throwable, writableMap);
            }

            @Override
            public void reject(String message) {
                promise.reject(message);
            }

            @Override
            public void reject(Throwable throwable) {
                promise.reject(throwable);
            }
        };

        WritableArray permissions = Arguments.createArray();
        permissions.pushString(Manifest.permission.CAMERA);
        permissions.pushString(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A new PermissionsModule is created for each call, bound to this module's context. It
        // settles callback when the request finishes.
        new PermissionsModule(reactContext).requestMultiplePermissions(permissions, callback);
    }

    @ReactMethod
    public void chooseGallery(Promise promise) {
        Promise callback = new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                // The gallery needs only write-storage; camera permission plays no part here.
                if (reactContext.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    AlbumManager.getInstance().chooseGallery(reactContext.getCurrentActivity(), promise);
                } else {
                    if (value instanceof WritableNativeMap)
                        ((WritableNativeMap) value).putInt("code", -1);

                    // As in takePicture, a denial resolves rather than rejects, so JavaScript
                    // tells it apart by code -1.
                    promise.resolve(value);
                }
            }

            // The reject overloads forward unchanged, the same as in takePicture.
            @Override
            public void reject(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                promise.reject(code, throwable);
            }

            @Override
            public void reject(String code, @NonNull WritableMap writableMap) {
                promise.reject(code, writableMap);
            }

            @Override
            public void reject(Throwable throwable, WritableMap writableMap) {
                promise.reject(throwable, writableMap);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                promise.reject(code, message, throwable);
            }

            @Override
            public void reject(String code, String message, @NonNull WritableMap writableMap) {
                promise.reject(code, message, writableMap);
            }

            @Override
            public void reject(String code, Throwable throwable, WritableMap writableMap) {
                promise.reject(code, throwable, writableMap);
            }

            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap writableMap) {
                promise.reject(code, message, throwable, writableMap);
            }

            @Override
            public void reject(String message) {
                promise.reject(message);
            }

            @Override
            public void reject(Throwable throwable) {
                promise.reject(throwable);
            }
        };

        WritableArray permissions = Arguments.createArray();
        permissions.pushString(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        new PermissionsModule(reactContext).requestMultiplePermissions(permissions, callback);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
