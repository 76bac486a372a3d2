/*
 * Reads an app asset fully into memory and writes a byte array to a file, reporting failure with a
 * null or false return instead of throwing. They chain: a null from readAssetBytes makes writeFile
 * return false before touching the disk.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The asset's bytes, or null when it can't be read. */
    public static byte[] readAssetBytes(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; an empty asset yields an
            // empty array, not null.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes (replaces) dir/name, creating dir; false when data is null or the write fails. */
    public static boolean writeFile(byte[] data, String dir, String name) {
        if (data == null) {
            return false;
        }
        File folder = new File(dir);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
