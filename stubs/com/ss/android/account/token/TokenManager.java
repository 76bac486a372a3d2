// Stand-in for the token SDK's manager. It holds the session token that the stand-in sign-in issues; nothing
// is refreshed over the network.
package com.ss.android.account.token;

import android.content.Context;

public class TokenManager {
    public static TokenConfig config;
    public static boolean started;
    public static String token;

    public static void init(Context context, TokenConfig tokenConfig) {
        config = tokenConfig;
    }

    public static void start() {
        started = true;
    }

    public static void clearToken() {
        token = null;
    }
}
