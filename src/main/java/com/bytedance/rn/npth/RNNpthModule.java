/*
 * Initializes Npth once AppLogInfo reports a device id. initialize calls start, which passes the
 * application context and a new NpthReporter to Npth.init. If there is no device id yet, start
 * schedules itself again 3 seconds later on a one-shot timer.
 */
package com.bytedance.rn.npth;

import com.bytedance.crash.Npth;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.ss.android.common.applog.AppLogInfo;

import java.util.Timer;
import java.util.TimerTask;

public class RNNpthModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNNpthModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    private void start() {
        // Retry later until the device id is available
        if (AppLogInfo.getDeviceId() == null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling lets this Timer's thread end once the task returns. start then
                    // runs here and, if the id is still missing, makes a new Timer.
                    timer.cancel();
                    start();
                }
            }, 3000);
        } else {
            Npth.init(reactContext, new NpthReporter(reactContext),true, true, true);
        }
    }

    @Override
    public void initialize() {
      start();
    }

    @Override
    public String getName() {
        return "RNNpth";
    }
}
