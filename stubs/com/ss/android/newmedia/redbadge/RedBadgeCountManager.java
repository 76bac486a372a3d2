// Stand-in for the push SDK's red-badge count: the unread count the launcher badge shows.
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class RedBadgeCountManager {
    private static final RedBadgeCountManager INSTANCE = new RedBadgeCountManager();
    public int count;

    public static RedBadgeCountManager getInstance() {
        return INSTANCE;
    }

    public void removeCount(Context context) {
        count = 0;
    }
}
