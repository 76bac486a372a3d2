/*
 * Returns a named subdirectory of the app's files directory, creating it if absent; the File is
 * returned whether or not mkdirs succeeded.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /** The app-private directory name under the files directory, created if needed. */
    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
