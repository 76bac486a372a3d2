/*
 * Holds one cashier session for the whole process. getInstance creates the singleton lazily, and
 * the static orderInfo is shared by every page that reads the order. As the pay proceeds, pages
 * write flags and a result into it: setResultCode and setResultExtras create the CashierResult on
 * first use, and notifyResult hands it to the host's listener and clears it. Several host settings
 * return fixed values here, so only the listener, request params, domain, custom style and the
 * flags carry state.
 */
package com.android.ttcjpaysdk.cashier;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.parser.CashierData;
import com.android.ttcjpaysdk.ttcjpayweb.TTCJPayH5Activity;

import java.util.HashMap;
import java.util.Map;

/** The cashier's session: the current order, the host's settings and listener, and the result. */
public class CashierManager {
    /** The current order; set when trade_create answers, updated by the later answers. */
    public static CashierData orderInfo;

    private static CashierManager instance;

    /**
     * The application context of the last activity set, so it outlives that activity.
     */
    private Context context;
    /**
     * The last activity passed to setActivity; openH5 starts its page from it when it is present.
     */
    private Activity activity;
    private CashierListener listener;
    /**
     * Null between sessions. The first setResultCode or setResultExtras creates it, and
     * notifyResult clears it.
     */
    private CashierResult cashierResult;
    /**
     * setRequestParams replaces this map rather than merging into it, and getTradeParams returns
     * the same map.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String domain;
    private boolean enabled;
    private boolean useCustomStyle;
    private boolean dataReady;
    private boolean paused;
    private boolean interrupted;
    private boolean closeOnFinish;
    private boolean started;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized CashierManager getInstance() {
        if (instance == null) {
            instance = new CashierManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // A null activity clears the stored activity but keeps the old context.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CashierListener getListener() {
        return listener;
    }

    public void setListener(CashierListener listener) {
        this.listener = listener;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public Map<String, String> getCookieParams() {
        return null;
    }

    /** The gateway's base address, e.g. "http://127.0.0.1:8080"; empty means the built-in host. */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    /** 0: the sandbox gateway. */
    public int getScene() {
        return 0;
    }

    public String getLanguage() {
        return "cn";
    }

    public Map<String, String> getTrackParams() {
        return null;
    }

    public Map<String, String> getHeaderParams() {
        return null;
    }

    public Map<String, String> getOrderParams() {
        return null;
    }

    public Map<String, String> getTradeParams() {
        return requestParams;
    }

    public String getAppDeviceId() {
        return "";
    }

    /** The host's animation resources, keyed TTCJPayKey...AnimationResource. */
    public Map<String, Integer> getAnimationResources() {
        return null;
    }

    /** The screen orientation mode: 0 portrait, 1 landscape, -1 reverse landscape, 2 follow the device, 3 behind. */
    public int getOrientationMode() {
        return 0;
    }

    /** The host's loading animation resource, 0 for none. */
    public int getLoadingAnimationRes() {
        return 0;
    }

    /** The host's success animation resource, 0 for none. */
    public int getSuccessAnimationRes() {
        return 0;
    }

    /** The host's title while paying, empty for the built-in one. */
    public String getPayingTitle() {
        return "";
    }

    public int getScreenSize() {
        return 0;
    }

    public boolean isUseCustomStyle() {
        return useCustomStyle;
    }

    public void setUseCustomStyle(boolean useCustomStyle) {
        this.useCustomStyle = useCustomStyle;
    }

    public boolean isShowLoading() {
        return false;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isCloseOnFinish() {
        return closeOnFinish;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setResultCode(int code) {
        if (cashierResult == null) {
            cashierResult = new CashierResult(code);
        } else {
            // A result that already exists keeps its extras; only the code changes.
            cashierResult.setCode(code);
        }
    }

    public void setResultExtras(Map<String, String> extras) {
        if (cashierResult == null) {
            // Extras set before any code start a result with code 0, which a later setResultCode
            // overwrites.
            cashierResult = new CashierResult(0);
        }
        // Extras accumulate, and a repeated key takes the later value.
        cashierResult.getExtras().putAll(extras);
    }

    public CashierResult getCashierResult() {
        return cashierResult;
    }

    /** Hands the result to the listener; the next session starts without one. */
    public void notifyResult() {
        // The result is read and cleared first, so a listener that sets a new result during
        // onResult starts a fresh one, and a second notifyResult with nothing new sends nothing.
        CashierResult result = cashierResult;
        cashierResult = null;
        if (listener != null && result != null) {
            listener.onResult(result);
        }
    }

    public void openH5(String url, String title, String flag, String statusBarColor) {
        // Starts from the stored activity and falls back to the application context; with neither,
        // nothing opens.
        Context from = activity != null ? activity : context;
        if (from != null) {
            // A null status bar color becomes white, and KEY_NOTIFY_RESULT is set to true on the
            // intent.
            from.startActivity(TTCJPayH5Activity.createIntent(from, url, title, true, flag, statusBarColor == null ? "#ffffff" : statusBarColor)
                    .putExtra(TTCJPayH5Activity.KEY_NOTIFY_RESULT, true));
        }
    }
}
