// Stand-in for the maker's AppLog SDK: user info.
package com.ss.android.common.applog;

public class UserInfo {
    public static String getUserId() {
        return TeaAgent.userId;
    }
}
