/*
 * React Native bridge module that JS sees as RNUploadPicture; upload passes the JS arguments, the
 * application context and the promise to the PictureUploader singleton.
 */
package com.bytedance.rn.upload_picture;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNUploadPictureModule extends ReactContextBaseJavaModule {
    public RNUploadPictureModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNUploadPicture";
    }

    @ReactMethod
    public void upload(ReadableMap args, Promise promise) {
        // The promise is handed on unsettled, so the uploader must resolve or reject it or the JS
        // call never completes.
        PictureUploader.getInstance().upload(getReactApplicationContext(), args, promise);
    }
}
