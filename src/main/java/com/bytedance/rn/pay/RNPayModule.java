/*
 * Bridges a JavaScript call into the cashier SDK's H5 flow and returns the outcome through a
 * promise. openH5 builds the request params on the calling thread, then posts to the main thread.
 * There it attaches the current activity, a result listener and the params to the shared
 * CashierManager before opening the page. The listener resolves the promise with the result extras
 * copied into a bridge map; events are ignored.
 */
package com.bytedance.rn.pay;

import android.os.Handler;

import com.android.ttcjpaysdk.cashier.CashierListener;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.cashier.CashierResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ss.android.common.applog.AppLogInfo;

import java.util.HashMap;
import java.util.Map;

public class RNPayModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;
  protected Handler mHandler;
  // The promise of the cashier flow still waiting for its result, if any.
  private Promise pendingPromise;
  public static final String NAME = "Pay";

  public RNPayModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
    // Bound to the main looper so that the cashier setup in openH5 runs on the UI thread.
    mHandler = new Handler(reactContext.getMainLooper());
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void openH5(final String url, final Promise promise) {
    try {
      final Map<String, String> params = new HashMap<>();
      // The session id reaches the cashier under the request param key "sessionid".
      params.put("sessionid", AppLogInfo.getSessionId());
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          CashierManager cashierManager = CashierManager.getInstance();
          // Activity and listener are set on the shared CashierManager instance, so a later openH5
          // call replaces them, and the earlier call's promise is rejected here.
          if (pendingPromise != null) pendingPromise.reject("-1", "openH5 called again before a result");
          pendingPromise = promise;
          // The activity is read when the runnable runs, not when openH5 was called.
          cashierManager.setActivity(getCurrentActivity());
          cashierManager.setListener(new CashierListener() {
            @Override
            public void onResult(CashierResult result) {
              // The bridge carries a WritableMap, not a Java map.
              WritableMap extras = Arguments.createMap();
              for (Map.Entry<String, String> entry : result.getExtras().entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
              }
              // Clearing this first means a later openH5 finds no promise to reject for a flow
              // that has already finished.
              pendingPromise = null;
              promise.resolve(extras);
            }

            @Override
            public void onEvent(String eventName, Map<String, String> eventParams) {
            }
          });
          cashierManager.setRequestParams(params);
          cashierManager.openH5(url, "", "0", null);
        }
      });
    } catch (Exception e) {
      // Only failures while building the params or posting are caught here; errors inside the
      // posted runnable do not reach this promise.
      promise.reject(e);
    }
  }
}
