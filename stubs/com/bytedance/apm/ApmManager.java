// Stand-in for the maker's APM SDK: starting it logs the configuration and the app's params (no APM server is
// reached).
package com.bytedance.apm;

import android.content.Context;
import android.util.Log;

import com.bytedance.apm.config.ApmStartConfig;

public class ApmManager {
    private static final ApmManager INSTANCE = new ApmManager();
    private Context context;

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start(ApmStartConfig config) {
        Log.i("Apm", "start " + context.getPackageName() + " " + config + " user_id=" + config.paramsProvider.getUserId()
                + " session_id=" + config.paramsProvider.getSessionId() + " params=" + config.paramsProvider.getCommonParams());
    }
}
