/*
 * Bridges a resource-update service to JavaScript under the name RNGecko. checkUpdate copies the
 * channel names into a plain array and asks the shared GeckoManager to update them. getPackageInfo
 * resolves with whatever that manager reports. The manager needs a device id to start, so
 * initialize either starts it at once or polls for the id on a new thread. JavaScript calls are
 * not held back until that start.
 */
package com.bytedance.rn.gecko;

import androidx.annotation.NonNull;

import com.bytedance.common.utility.StringUtils;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.ss.android.common.applog.DeviceInfo;

public class RNGeckoModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private final ReactApplicationContext reactContext;

    public RNGeckoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @ReactMethod
    public void checkUpdate(ReadableArray channels) {
        // Each entry is read with getString, so the array is expected to hold strings; an empty
        // array sends an empty update request.
        String[] arr = new String[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            arr[i] = channels.getString(i);
        }
        GeckoManager.Companion.getInstance().update(arr);
    }

    @ReactMethod
    public void getPackageInfo(Promise promise) {
        promise.resolve(GeckoManager.Companion.getInstance().getAllPackageInfo());
    }

    @NonNull
    @Override
    public String getName() {
        return "RNGecko";
    }

    @Override
    public void initialize() {
        super.initialize();
        if (StringUtils.isEmpty(DeviceInfo.getDeviceId())) {
            // Wait on a background thread until the device id is available
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checks every 10 ms with no upper limit; an interrupt or any exception
                        // from init ends the thread silently.
                        while (StringUtils.isEmpty(DeviceInfo.getDeviceId())) {
                            Thread.sleep(10);
                        }
                        GeckoManager.Companion.getInstance().init(reactContext, DeviceInfo.getDeviceId());
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        } else {
            GeckoManager.Companion.getInstance().init(reactContext, DeviceInfo.getDeviceId());
        }
    }

    /**
     * The three lifecycle hooks do nothing.
     */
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
