// Stand-in for the maker's network SDK: start-up. Keeps the app's hooks; the URL hook adds the common params
// to requests that ask for them.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.baselib.network.c.e_2;
import com.bytedance.ttnet.f.b_2;

public class TTNetInit {
    private static volatile c_2 depend;
    private static volatile e_2.b_2<b_2> urlHooks;

    public static void setTTNetDepend(c_2 d) {
        depend = d;
    }

    /** Requests are sent at once here: there is no first-request wait. */
    public static void setFirstRequestWaitTime(long millis) {
    }

    public static void tryInitTTNet(Context context, Application application, e_2.b_2<b_2> hooks, e_2.k<b_2> reports, Object unused, boolean mainProcess) {
        urlHooks = hooks;
        if (depend != null) {
            depend.onColdStartFinish();
        }
    }

    /** The URL with the common params added, through the app's hook once the network layer is started. */
    public static String addCommonParams(String url) {
        e_2.b_2<b_2> hooks = urlHooks;
        return hooks == null ? url : hooks.a(url, true);
    }
}
