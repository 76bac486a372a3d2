/*
 * Stores and reads strings in one private SharedPreferences file. With a null context, saveValue
 * does nothing and getValue returns an empty string, the same as for a missing key, so callers
 * can't tell the two apart. apply() writes to disk asynchronously.
 */
package com.android.ttcjpaysdk.util;

import android.content.Context;

/** The cashier's preferences: cached pay types, show config and the preselected pay method. */
public class CJPayPreferences {
    private static final String NAME = "tt_cj_pay_preferences";

    public static void saveValue(String key, String value, Context context) {
        if (context != null) {
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static String getValue(String key, Context context) {
        return context == null ? "" : context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
