/*
 * Starts APM monitoring when the React bridge initializes this module. initialize runs ApmManager
 * init first, then start. If AppLogInfo already has a device id, start builds and launches the
 * start config; otherwise it checks again every 5 seconds on a timer thread. The config takes the
 * app id, version name and channel from MonitorConfig for the same context.
 */
package com.bytedance.rn.monitor;

import com.bytedance.apm.ApmManager;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.core.ParamsProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.ss.android.common.applog.AppLogInfo;
import com.ss.android.common.applog.UserInfo;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RNMonitorModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public RNMonitorModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  private void start() {
    // Retry later until the device id is available
    if (AppLogInfo.getDeviceId() == null) {
      // Each attempt makes its own Timer, and the task cancels it before retrying. A device id
      // that appears at 12 s is seen by the check at 15 s.
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
          @Override
          public void run() {
            timer.cancel();
            start();
          }
      }, 5000);
    } else {
      ApmStartConfig.Builder config = ApmStartConfig.builder();
      config.setAppId(MonitorConfig.INSTANCE.getAppId(reactContext));
      config.setVersion(MonitorConfig.INSTANCE.getVersionName(reactContext));
      config.setChannel(MonitorConfig.INSTANCE.getChannel(reactContext));
      // The version name fills both the version and the update version.
      config.setUpdateVersion(MonitorConfig.INSTANCE.getVersionName(reactContext));
      config.setDeviceId(AppLogInfo.getDeviceId());
      config.setParamsProvider(new ParamsProvider() {

        @Override
        public long getUserId() {
          // The user id string must parse as a decimal long; for example, "42" gives 42.
          return Long.parseLong(UserInfo.getUserId());
        }

        @Override
        public String getSessionId() {
          return AppLogInfo.getSessionId();
        }

        @Override
        public Map<String, String> getCommonParams() {
          return null;
        }
      });
      ApmManager.getInstance().start(config.build());
    }
  }

  @Override
  public void initialize() {
    ApmManager.getInstance().init(reactContext);
    start();
  }

  @Override
  public String getName() {
    return "RNMonitor";
  }
}
