/*
 * Supplies the app id, version name and channel for monitoring. The id and channel come from
 * static fields of the app's BuildConfig class, read by reflection, and fall back to 0 and
 * "unknown" on any Throwable.
 */
package com.bytedance.rn.monitor

import android.content.Context
import android.content.pm.PackageManager

object MonitorConfig {
    fun getAppId(context: Context): Int {
        return try {
            val field = Class.forName(context.packageName + ".BuildConfig").getField("APP_ID")
            field.isAccessible = true
            field.getInt(null)
        } catch (e: Throwable) {
            0
        }
    }

    fun getVersionName(context:Context):String{
        return try {
            // Unlike the other two, the version comes from PackageManager; a null versionName and
            // a missing package both give "0".
            context.packageManager.getPackageInfo(context.packageName,0).versionName ?: "0"
        }catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
            "0"
        }
    }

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
