/*
 * Supplies the values and callbacks that the push manager queries through d_2. These are id/key
 * pairs, a key/secret/channel Triple, event forwarding and notification click handling. A click
 * parses the message JSON into an a_2 and starts MessageHandler's intent. Events go to TeaAgent or
 * d.h.a.e.d.a_2. One instance is created lazily by PushDependFactory and passed to g.a in
 * PushInitializer.init.
 */
package com.bytedance.rn.push

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.common.utility.Logger
import com.ss.android.common.applog.TeaAgent
import com.ss.android.message.e_2
import com.ss.android.newmedia.message.a_2
import com.ss.android.push.Triple
import com.ss.android.pushmanager.d_2
import org.json.JSONException
import org.json.JSONObject

/**
 * push的一些配置（dependency 依赖）
 */
class PushDepend : d_2 {

    /**
     * c and f both return pairs of empty strings.
     */
    override fun c(): Pair<String, String> {
        return Pair("", "")
    }

    override fun e(): Pair<String, String> {
        return Pair("PUSH_APP_ID_PLACEHOLDER", "PUSH_APP_KEY_PLACEHOLDER")
    }

    override fun f(): Pair<String, String> {
        return Pair("", "");
    }


    /**
     * 友盟推送信息
     */
    override fun b(): Triple<String, String, String> {
        // The channel is read at call time from BuildConfig, so it is "unknown" until
        // AppConfig.setContext has run.
        return Triple.of("UMENG_APP_KEY_PLACEHOLDER", "UMENG_SECRET_PLACEHOLDER", AppConfig.getChannel())
    }

    /**
     * 用户点击非透传通知，转到主页面
     */
    override fun onClickNotPassThroughNotification(
        context: Context,
        type: Int,
        obj: String,
        from: Int,
        extra: String?
    ) {
        Logger.d(
            "Push",
            "onClickNotPassThroughNotification() called with: context = [$context], type = [$type], obj = [$obj], from = [$from], extra = [$extra]"
        )
        // Only JSONException is caught. If obj is not valid JSON, the trace is printed and no
        // activity is started.
        try {
            val messageEntity = a_2(JSONObject(obj))
            context.startActivity(MessageHandler.factory.buildIntent(context, messageEntity))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onEvent(
        context: Context,
        category: String,
        tag: String,
        label: String,
        value: Long,
        extValue: Long,
        extJson: JSONObject
    ) {
        TeaAgent.a(context, category, tag, label, value, extValue, extJson)
    }

    override fun a(): String {
        return TeaAgent.getSessionKey()
    }

    override fun a(eventName: String, jsonObject: JSONObject) {
        Logger.d(
            "MessageDepend",
            "onEventV3() called with: eventName = [$eventName], jsonObject = [$jsonObject]"
        )
        d.h.a.e.d.a_2.a(eventName, jsonObject)
    }

    /**
     * Returns the url unchanged.
     */
    override fun a(context: Context, url: String): String {
        return url
    }

    /**
     * Returns true for every activity.
     */
    override fun a(activity: Activity): Boolean {
        return true
    }

    override fun sendMonitor(context: Context, logType: String, json: JSONObject) {
    }

    override fun tryHookInit(context: Context) {
    }

    /**
     * Returns the shared PushLifeCycleListener, which fans each callback out to its listeners.
     */
    override fun d(): e_2 {
        return PushLifeCycleListener.factory.instance
    }

    companion object {
        @Volatile
        private var instance: PushDepend? = null
        val factory: PushDependFactory

        init {
            factory = PushDependFactory()
        }

    }

    class PushDependFactory internal constructor() {
        val instance: PushDepend?
            get() {

                // Uses double-checked locking. The volatile field and the lock on the class object
                // let only one PushDepend be created under concurrent reads, and the outer check
                // skips locking once it exists.
                if (PushDepend.instance == null) {
                    synchronized(PushDepend::class.javaObjectType) {
                        if (PushDepend.instance == null) {
                            PushDepend.instance = PushDepend()
                        }
                    }
                }
                return PushDepend.instance
            }
    }
}
