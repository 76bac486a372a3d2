// Stand-in for the maker's network SDK: what the app supplies to the network layer.
package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import java.util.Map;

import org.json.JSONObject;

public interface c_2 {
    Context getContext();

    Address a(Context context);

    Map<String, String> a();

    String d();

    String e();

    /** The cookie domain. */
    String f();

    String[] b();

    String a(int maxLength, String url) throws Exception;

    String getProviderString(Context context, String key, String defaultValue);

    int getProviderInt(Context context, String key, int defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> map);

    int a(Throwable t, String[] values);

    boolean c();

    void a(String name, JSONObject json);

    void a(Context context, String event, String label, JSONObject json);

    void a(Context context, JSONObject config);

    void onColdStartFinish();
}
