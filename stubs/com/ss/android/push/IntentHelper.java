// Stand-in for the push SDK's intent extra readers: the default where the intent or extra is missing.
package com.ss.android.push;

import android.content.Intent;

public class IntentHelper {
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
    }
}
