/*
 * Routes app pause and resume to RedBadgeController and sets up or resets the stored badge
 * settings. RNPushModule drives the pause and resume calls from host lifecycle events.
 */
package com.bytedance.rn.push;

import android.content.Context;

import com.ss.android.common.applog.AppLogInfo;
import com.ss.android.newmedia.redbadge.RedBadgeController;
import com.ss.android.newmedia.redbadge.setting.RedbadgeSetting;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton over RedBadgeController and RedbadgeSetting. Pause and resume take a caller context,
 * and the settings methods use AppConfig.INSTANCE.getContext().
 */
public final class RedBadgeManager {
    public static final RedBadgeManager INSTANCE = new RedBadgeManager();

    private RedBadgeManager() {
    }

    public final void clearRedBadge(@NotNull Context context) {
        RedBadgeController.getInstance(context).onAppPause();
    }

    public final void restoreRedBadge(@NotNull Context context) {
        RedBadgeController.getInstance(context).onAppResume();
    }

    public final void initRedBadgeSettings() {
        // The controller is initialized before the current AppLogInfo session id is stored in the
        // settings.
        RedBadgeController.getInstance(AppConfig.INSTANCE.getContext()).init();
        RedbadgeSetting.getInstance(AppConfig.INSTANCE.getContext()).setSessionId(AppLogInfo.getSessionId());
    }

    public final void clearRedBadgeSettings() {
        // Marks the settings as cleared, then replaces the stored settings JSON with an empty
        // object.
        RedbadgeSetting.getInstance(AppConfig.INSTANCE.getContext()).setCleared(true);
        RedbadgeSetting.getInstance(AppConfig.INSTANCE.getContext()).setSettingsJson("{}");
    }
}
