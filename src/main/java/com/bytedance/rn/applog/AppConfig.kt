/*
 * Reads build-time values of the host app by reflection on its generated BuildConfig class, and
 * reads the channel from TtProperties. It also keeps a device id in private shared preferences.
 * Each reader falls back to a default (false, 0 or "unknown") when the class, field or property is
 * missing or fails.
 */
package com.bytedance.rn.applog

import android.content.Context
import kotlin.random.Random

object AppConfig {

    /**
     * Null means not loaded; isDebug reports false until loadDebugFlag succeeds.
     */
    private var debugFlag: Boolean? = null

    val isDebug: Boolean
        get() = debugFlag ?: false

    fun loadDebugFlag(context: Context) {
        // Once a value (true or false) is loaded, later calls skip reflection; a failed load
        // leaves it null, so the next call retries.
        if (debugFlag != null) {
            return
        }
        try {
            val field = Class.forName("${context.packageName}.BuildConfig").getField("DEBUG")
            field.isAccessible = true
            debugFlag = field.getBoolean(null)
        } catch (e: Throwable) {
        }
    }

    fun getAppId(context: Context): Int {
        return try {
            val field = Class.forName("${context.packageName}.BuildConfig").getField("APP_ID")
            field.isAccessible = true
            field.getInt(null)
        } catch (e: Throwable) {
            0
        }
    }

    fun getChannel(context: Context): String {
        return try {
            TtProperties.inst(context).get("meta_umeng_channel", "unknown")
        } catch (e: Throwable) {
            "unknown"
        }
    }

    fun getAppName(context: Context): String {
        return try {
            val field = Class.forName("${context.packageName}.BuildConfig").getField("APP_NAME")
            field.isAccessible = true
            // A non-String APP_NAME fails the cast and yields "unknown".
            field.get(null) as String
        } catch (e: Throwable) {
            "unknown"
        }
    }

    fun getOrCreateDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("rn.modules.applog", Context.MODE_PRIVATE)
        var deviceId = prefs.getString("localDeviceId", null)
        if (deviceId == null) {
            // nextInt(900000000) gives 0..899999999, and adding 100000000 makes it exactly nine
            // digits, so the id looks like 999123456789.
            val randomPart = Random.nextInt(900000000) + 100000000 // 9-digit random
            deviceId = "999$randomPart"
            prefs.edit().apply {
                putString("localDeviceId", deviceId)
                apply()
            }
        }
        return deviceId
    }

    fun saveDeviceId(context: Context, deviceId: String) {
        val prefs = context.getSharedPreferences("rn.modules.applog", Context.MODE_PRIVATE)
        prefs.edit().apply {
            // Writes the same key getOrCreateDeviceId reads, so that method returns this id
            // afterwards.
            putString("localDeviceId", deviceId)
            apply()
        }
    }

}
