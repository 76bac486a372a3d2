// Stand-in for the push SDK's red-badge settings, kept in the app's preferences.
package com.ss.android.newmedia.redbadge.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class RedbadgeSetting {
    private final SharedPreferences preferences;

    private RedbadgeSetting(Context context) {
        preferences = context.getSharedPreferences("redbadge_setting", Context.MODE_PRIVATE);
    }

    public static RedbadgeSetting getInstance(Context context) {
        return new RedbadgeSetting(context);
    }

    public void setSessionId(String sessionId) {
        preferences.edit().putString("session_id", sessionId).apply();
    }

    public void setCleared(boolean cleared) {
        preferences.edit().putBoolean("cleared", cleared).apply();
    }

    public void setSettingsJson(String json) {
        preferences.edit().putString("settings_json", json).apply();
    }
}
