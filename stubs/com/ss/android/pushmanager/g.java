// Stand-in for the push SDK's registry of the app's push dependency.
package com.ss.android.pushmanager;

public class g {
    public static d_2 depend;

    public static void a(d_2 pushDepend) {
        depend = pushDepend;
    }
}
