// Stand-in for AppLog's event (v3) sender: the event is logged, nothing is uploaded.
package d.h.a.e.d;

import android.util.Log;

import org.json.JSONObject;

public class a_2 {
    public static void a(String event, JSONObject params) {
        Log.d("AppLogV3", event + " " + params);
    }
}
