/*
 * Holds the application Context and reads APP_ID, APP_NAME and APP_CHANNEL by reflection from
 * static fields of the class named packageName + ".BuildConfig". setContext must run first. Until
 * then the package name is null, the lookup targets "null.BuildConfig", and each getter returns
 * its fallback.
 */
package com.bytedance.rn.push

import android.content.Context

/**
 * 设置和获取app自定义参数
 */
object AppConfig {

    private var appContext: Context? = null

    fun setContext(context: Context?) {
        appContext = context
    }

    /**
     * Any failure returns 0 instead of throwing. This includes a missing class, a missing field or
     * a non-int field.
     */
    fun getAppId(): Int {
        try {
            val clazz = Class.forName(appContext?.packageName + ".BuildConfig")
            val field = clazz.getField("APP_ID")
            field.setAccessible(true);
            return field.getInt(null)
        } catch (e: Throwable) {
            return 0
        }
    }

    fun getAppName(): String {
        try {
            val clazz = Class.forName(appContext?.packageName + ".BuildConfig")
            val field = clazz.getField("APP_NAME")
            field.setAccessible(true)
            return field.get(null) as String
        } catch (e: Throwable) {
        }
        // Reached when the lookup or the String cast throws. getChannel below follows the same
        // pattern.
        return "unknown"
    }

    fun getChannel(): String {
        try {
            val clazz = Class.forName(appContext?.packageName + ".BuildConfig")
            val field = clazz.getField("APP_CHANNEL")
            field.setAccessible(true)
            return field.get(null) as String
        } catch (e: Throwable) {
        }
        return "unknown"
    }

    fun getContext(): Context? {
        return appContext
    }
}
