// Stand-in for the push SDK's message entity, read from the message JSON: id (g) and open URL (h).
package com.ss.android.newmedia.message;

import org.json.JSONObject;

public class a_2 {
    public long g;
    public String h;

    public a_2(JSONObject json) {
        g = json.optLong("id");
        h = json.optString("open_url", null);
    }
}
