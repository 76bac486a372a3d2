// Stand-in for the token SDK's settings: how often the token is refreshed, and whether at all.
package com.ss.android.account.token;

public class TokenConfig {
    public long updateInterval;
    public boolean updateEnabled;

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }
}
