package com.bytedance.rn.upload_picture;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNUploadPictureModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNUploadPictureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNUploadPicture";
    }

    @ReactMethod
    public void upload(ReadableMap args, Promise promise) {
        PictureUploader.getInstance().upload(reactContext, args, promise);
    }
}
