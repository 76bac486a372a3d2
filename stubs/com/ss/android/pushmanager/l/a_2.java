// Stand-in for the push SDK's monitor interface, which the app supplies.
package com.ss.android.pushmanager.l;

import org.json.JSONObject;

public interface a_2 {
    void monitorEvent(String event, JSONObject data, JSONObject extra, JSONObject extraInfo);
}
