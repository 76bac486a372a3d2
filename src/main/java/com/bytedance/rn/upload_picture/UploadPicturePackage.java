/*
 * Registers the picture-upload native module with React Native, adding no view managers and a new
 * RNUploadPictureModule for each context passed to createNativeModules.
 */
package com.bytedance.rn.upload_picture;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UploadPicturePackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(
                new RNUploadPictureModule(reactContext)
        );
    }
}
