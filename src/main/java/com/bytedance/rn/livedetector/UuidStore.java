/*
 * Keeps one random identifier per install in private SharedPreferences. getOrCreateUuid returns
 * the stored value, or when it is absent or blank, generates a new one, commits it and returns it.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.UUID;

public class UuidStore {
    private static String PREFS_NAME = "Bytedance.Livedetector";
    private static String KEY_UUID = "key_uuid";
    private Context context;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public UuidStore(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    private String generateUuid() {
        // Flag 0 is Base64.DEFAULT, so the 36-character UUID text becomes 48 characters plus a
        // trailing newline, stored and returned as is.
        return Base64.encodeToString(UUID.randomUUID().toString().getBytes(), 0);
    }

    public String getOrCreateUuid() {
        String oldUuid = this.prefs.getString(KEY_UUID, null);
        if (oldUuid == null || oldUuid.trim().length() == 0) {
            String newUuid = generateUuid();
            this.editor.putString(KEY_UUID, newUuid);
            this.editor.commit();
            return newUuid;
        }
        return oldUuid;
    }

}
