/*
 * Wires push handling at application start. It stores the Context here and in AppConfig,
 * configures MessageAppManager, registers PushDepend with g.a, initializes the manager and
 * registers AppLogCallback. init must run before updateAppLog, because updateAppLog passes the
 * stored Context, which is null until then.
 */
package com.bytedance.rn.push

import android.content.Context
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.applog.b_2
import com.ss.android.pushmanager.client.MessageAppManager
import com.ss.android.pushmanager.g
import com.ss.android.pushmanager.l.a_2
import org.json.JSONObject

object PushInitializer {
    private var appContext: Context? = null

    fun init(application: Context) {
        appContext = application
        AppConfig.setContext(application)
        MessageAppManager.inst().setDebuggable(false)
        MessageAppManager.inst().setMonitorImpl(EmptyPushMonitor())
        // g.a receives PushDepend before initOnApplication runs. An exception from either is
        // printed and init continues, so AppLogCallback is still registered.
        try {
            g.a(PushDepend.factory.instance)
            MessageAppManager.inst().initOnApplication(application, PushAppContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        b_2.a(AppLogCallback.factory.instance)
    }

    /**
     * 更新applogparam
     */
    fun updateAppLog() {
        // TeaAgent.a is given this empty map, and whatever it holds afterwards is passed to
        // handleAppLogUpdate.
        val params = HashMap<String, String>()
        TeaAgent.a(params)
        MessageAppManager.inst().handleAppLogUpdate(appContext, params)
    }

    /**
     * Set as the monitor in init; it discards every event.
     */
    class EmptyPushMonitor : a_2 {
        override fun monitorEvent(
            event: String?,
            data: JSONObject?,
            extra: JSONObject?,
            extraInfo: JSONObject?
        ) {
        }
    }

    fun trackClickPush(applicationContext: Context, msgId: Long) {

        // Reports the click for msgId, passing true, an empty string and null for the remaining
        // arguments.
        MessageAppManager.inst().trackClickPush(applicationContext, msgId, true, "", null)
    }
}
