// Stand-in for the push SDK's red-badge controller: shown is what the launcher badge shows. No launcher is
// driven.
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class RedBadgeController {
    private static final RedBadgeController INSTANCE = new RedBadgeController();
    public int shown;

    public static RedBadgeController getInstance(Context context) {
        return INSTANCE;
    }

    /** Nothing to set up: no launcher is driven. */
    public void init() {
    }

    public void onAppPause() {
        shown = 0;
    }

    public void onAppResume() {
        shown = RedBadgeCountManager.getInstance().count;
    }
}
