/*
 * Checks that RNNpthModule waits for a device id before installing its crash handler. Once
 * installed, the handler reports a crash under the "Npth" log tag and passes the exception on to
 * the previous default handler. The device id is supplied only after initialize, and the test
 * polls until the default handler changes.
 */
package com.bytedance.rn.npth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.rn.applog.AppLogInfo;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RNNpthModuleTest {
    @After
    public void restore() {
        // Resets the process-wide default handler so the one installed here doesn't carry into
        // other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void initializeStartsNpthOnceAppLogHasDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLogInfo info = new AppLogInfo(app);
        // No device id yet, so initialize must leave the default handler untouched, as the
        // assertSame below checks.
        TeaAgent.init(info, null);
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (t, e) -> handed.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        new RNNpthModule(new ReactApplicationContext(app)).initialize();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        TeaAgent.init(info, "999123456789");
        // The handler is installed asynchronously; polls up to 100 times at 100 ms, about ten
        // seconds.
        for (int n = 0; n < 100 && Thread.getDefaultUncaughtExceptionHandler() == previous; n++) {
            Thread.sleep(100);
        }
        RuntimeException crash = new RuntimeException("crash");
        // Calling the new handler directly stands in for a thread crash; it must log a report and
        // then hand the exception to previous exactly once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), handed);
        String report = ShadowLog.getLogsForTag("Npth").get(0).msg;
        assertTrue(report, report.startsWith("crash device_id=999123456789 session_id="
                + com.ss.android.common.applog.AppLogInfo.getSessionId() + " user_id=0 params={"));
        // The report also lists device_id, channel and the version name and code.
        assertTrue(report, report.contains("device_id=999123456789") && report.contains("channel=local")
                && report.contains("version_name=1.0") && report.contains("version_code=1"));
    }
}
