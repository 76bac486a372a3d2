/*
 * Implements a_2 by delegating every member it doesn't override to one AppLogInfo built at
 * construction, which throws if AppConfig.getContext() is still null.
 */
package com.bytedance.rn.push

import com.bytedance.rn.applog.AppLogInfo
import d.h.a.e.a_2

/**
 * App info for the push SDK: the AppLog app info of the context PushInitializer stored, with the
 * app id, name and channel of this package's AppConfig.
 */
class PushAppContext : a_2 by AppLogInfo(AppConfig.getContext()!!) {
    override fun a(): String = AppConfig.getChannel()

    override fun b(): Int = AppConfig.getAppId()

    override fun getAppName(): String = AppConfig.getAppName()

    override fun getChannel(): String = AppConfig.getChannel()
}
