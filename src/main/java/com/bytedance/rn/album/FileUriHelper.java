/*
 * Turns a File into a Uri that can be passed to other apps, choosing the method once when the
 * class loads. Below Android N the Uri is a plain file Uri. From N on, the provider strategy
 * creates the file if it is missing and builds a content Uri under the authority package name plus
 * ".livedetector.fileprovider". It then grants read access on that Uri to each package in
 * grantedPackages. getUriForFile only delegates to the chosen strategy.
 */
package com.bytedance.rn.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileUriHelper {

    private static String[] grantedPackages;

    static {
        grantedPackages = new String[]{
                "com.google.android.packageinstaller",
        };
        // The static block assigns strategy before its declaration appears. Because that
        // declaration has no initializer, the value set here is kept.
        strategy = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? new LegacyUriStrategy()
                : new ProviderUriStrategy();
    }

    static FileUriHelper.UriStrategy strategy;

    public static Uri getUriForFile(Context context, File theFile) {
        return strategy.toUri(context, theFile);
    }

    static class LegacyUriStrategy implements FileUriHelper.UriStrategy {

        @Override
        public Uri toUri(Context context, File theFile) {
            if (theFile != null) {
                return Uri.fromFile(theFile);
            }
            return null;
        }
    }

    static class ProviderUriStrategy implements FileUriHelper.UriStrategy {

        @Override
        public Uri toUri(Context context, File theFile) {
            Uri uri = null;
            if (context != null && theFile != null) {
                // If the file can't be created, IllegalStateException reaches the caller instead
                // of a null result.
                if (!theFile.exists()) {
                    try {
                        theFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new IllegalStateException("UriParser parse error, the file can't create" + theFile.toString());
                    }
                }
                try {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".livedetector.fileprovider", theFile);
                    grantUriPermissions(context, uri);
                } catch (Throwable e) {
                    Log.e("UriParser", e.toString());
                }
            }
            return uri;
        }

        private static void grantUriPermissions(Context context, Uri destUri) {
            if (context != null && destUri != null) {
                for (String pkg : grantedPackages) {
                    context.getApplicationContext().grantUriPermission(pkg, destUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
    }

    interface UriStrategy {
        Uri toUri(Context context, File file);
    }
}
