/*
 * Routes camera and gallery requests through one shared ImagePicker and settles the JavaScript
 * promise with the picked image. init must run before any request. It registers a listener that
 * forwards activity results to the picker, and it attaches the callback that resolves {code: 0,
 * data: uri} or rejects with the picker's message. takePicture and chooseGallery store the
 * promise, then start the picker.
 */
package com.bytedance.rn.album;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

public class AlbumManager {
    private ImagePicker picker = new ImagePicker();
    private final ActivityEventListener activityListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    };
    private static volatile AlbumManager instance;
    /**
     * The picker callback always settles the promise stored last, so a second pick started before
     * the first returns takes the first one's place.
     */
    private Promise promise;

    public void takePicture(Activity activity, Promise promise) {
        this.promise = promise;
        this.picker.takePhoto(activity);
    }

    public void chooseGallery(Activity activity, Promise promise) {
        this.promise = promise;
        this.picker.pickImage(activity);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread create it.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    public void init(ReactContext reactContext) {
        reactContext.addActivityEventListener(activityListener);
        picker.attach(reactContext.getCurrentActivity(), new ImagePicker.Callback() {
            @Override
            public void onError(String msg) {
                promise.reject(msg);
            }

            @Override
            public void onSuccess(String url) {
                promise.resolve(buildResultMap(url));
            }
        });
    }

    private WritableMap buildResultMap(String uri) {
        WritableMap map = Arguments.createMap();

        try {
            map.putInt("code", 0);
            map.putString("data", uri);
        } catch (Exception e) {
        }

        return map;
    }
}
