// Stand-in for the account SDK's network set-up: keeps the app's network config.
package account.sdk.api.network;

import d.h.a.b_2;

public class AccountNetwork {
    public static b_2 config;

    public static void init(b_2 networkConfig) {
        config = networkConfig;
    }
}
