// Stand-in for the push SDK's manager. No push service is reached: it keeps what the app hands it (app info,
// AppLog parameters) and the message ids of tracked clicks.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.l.a_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();
    public boolean debuggable;
    public a_2 monitor;
    public Context context;
    public d.h.a.e.a_2 appContext;
    public Map<String, String> appLogParams;
    public final List<Long> clickedMessageIds = new ArrayList<>();

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setMonitorImpl(a_2 monitor) {
        this.monitor = monitor;
    }

    public void initOnApplication(Context context, d.h.a.e.a_2 appContext) {
        this.context = context;
        this.appContext = appContext;
    }

    public void handleAppLogUpdate(Context context, Map<String, String> params) {
        appLogParams = params;
    }

    public void trackClickPush(Context context, long msgId, boolean clicked, String extra, JSONObject extraJson) {
        clickedMessageIds.add(msgId);
    }
}
