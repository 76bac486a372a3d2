/*
 * Reads the APP_CHANNEL static field of the app's BuildConfig by reflection and returns "unknown"
 * if the lookup or cast fails.
 */
package com.bytedance.rn.npth

import android.content.Context

object NpthConfig {
    fun getChannel(context: Context): String {
        return try {
            val field = Class.forName(context.packageName + ".BuildConfig").getField("APP_CHANNEL")
            field.isAccessible = true
            field[null] as String
        } catch (e: Throwable) {
            "unknown"
        }
    }
}
