/*
 * A single shared instance is registered in PushInitializer.init. Both override callbacks post the
 * same refresh work through e_2.a. That work pushes the current applog params to the push manager,
 * then initializes and clears the red badge settings.
 */
package com.bytedance.rn.push

import com.bytedance.common.utility.n.e_2
import com.ss.android.common.applog.b_2

/**
 * 用于applog的返回值
 */
class AppLogCallback : b_2.n {

    companion object {

        private val instance = AppLogCallback()
        val factory: AppLogCallbackFactory

        init {
            factory = AppLogCallbackFactory()
        }

    }

    class AppLogCallbackFactory internal constructor() {
        val instance: AppLogCallback
            get() = AppLogCallback.instance
    }

    override fun a(flag: Boolean) {
        e_2.a(Runnable {
            cleanUp()
        })
    }

    override fun a() {
        e_2.a(Runnable {
            cleanUp()
        })
    }

    /**
     * Relies on PushInitializer.init having stored a Context, because updateAppLog passes that
     * stored Context to handleAppLogUpdate.
     */
    private fun cleanUp() {
        PushInitializer.updateAppLog()
        RedBadgeManager.INSTANCE.initRedBadgeSettings()
        RedBadgeManager.INSTANCE.clearRedBadgeSettings()
    }
}
