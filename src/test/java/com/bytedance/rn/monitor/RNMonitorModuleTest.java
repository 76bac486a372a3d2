/*
 * Checks that RNMonitorModule.initialize starts the Apm reporter with the package name, aid 1, the
 * build version as both version and update version, the local channel, the device id given to
 * TeaAgent, user id 0 and the current session id. The test reads the first message logged under
 * the "Apm" tag, so TeaAgent must be set up before initialize.
 */
package com.bytedance.rn.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.rn.applog.AppLogInfo;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RNMonitorModuleTest {
    @Test
    public void initializeStartsApmWithConfigAndDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // The id passed here must appear unchanged as device_id in the logged line.
        TeaAgent.init(new AppLogInfo(app), "999000000001");
        new RNMonitorModule(new ReactApplicationContext(app)).initialize();
        String version = com.milavex.android.easyloan.BuildConfig.VERSION_NAME;
        assertEquals("start " + app.getPackageName() + " aid=1 version=" + version + " update_version=" + version
                        + " channel=local device_id=999000000001 user_id=0 session_id="
                        + com.ss.android.common.applog.AppLogInfo.getSessionId() + " params=null",
                ShadowLog.getLogsForTag("Apm").get(0).msg);
    }
}
