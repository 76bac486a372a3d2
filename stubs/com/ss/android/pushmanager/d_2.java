// Stand-in for the push SDK's dependency interface, which the app supplies.
package com.ss.android.pushmanager;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ss.android.message.e_2;
import com.ss.android.push.Triple;

import org.json.JSONObject;

public interface d_2 {
    Pair<String, String> c();

    /** Vendor app id and key. */
    Pair<String, String> e();

    Pair<String, String> f();

    /** Umeng key, secret and channel. */
    Triple<String, String, String> b();

    void onClickNotPassThroughNotification(Context context, int type, String obj, int from, String extra);

    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);

    /** Session key. */
    String a();

    /** Event v3. */
    void a(String event, JSONObject params);

    String a(Context context, String url);

    boolean a(Activity activity);

    void sendMonitor(Context context, String logType, JSONObject json);

    void tryHookInit(Context context);

    /** App and push lifecycle listener. */
    e_2 d();
}
