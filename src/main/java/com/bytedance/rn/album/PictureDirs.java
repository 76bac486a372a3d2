/*
 * getExternalFilesDir returns a directory under the app's own external storage area, creating it
 * if needed, or null when external storage is unavailable. A null name gives the root of that
 * area.
 */
package com.bytedance.rn.album;

import android.content.Context;

import java.io.File;

/**
 * The app's picture directories: app-specific external storage, which the file provider's paths
 * (res/xml/file_paths.xml) expose, so a camera app can write there.
 */
public class PictureDirs {
    public static File getDir(Context context, String name) {
        return context.getExternalFilesDir(name);
    }
}
