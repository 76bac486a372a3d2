/*
 * Reads build-time settings for the Gecko client by reflection from the app's generated
 * BuildConfig class, found through the context's package name. Each getter reads one public static
 * field. If the class or field is missing, or the value has another type, the getter returns a
 * fixed fallback, so callers such as GeckoManager.init never get an exception from it.
 */
package com.bytedance.rn.gecko

import android.content.Context

import java.util.ArrayList

object GeckoConfig {
    fun getAccessKey(context: Context): String {
        return try {
            val clazz = Class.forName(context.packageName + ".BuildConfig")
            val field = clazz.getField("GECKO_ACCESS_KEY")
            field.isAccessible = true
            field[null] as String
        } catch (e: Throwable) {
            ""
        }
    }

    fun getAppId(context: Context): Int {
        return try {
            val clazz = Class.forName(context.packageName + ".BuildConfig")
            val field = clazz.getField("APP_ID")
            field.isAccessible = true
            field.getInt(null)
        } catch (e: Throwable) {
            0
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            val clazz = Class.forName(context.packageName + ".BuildConfig")
            val field = clazz.getField("VERSION_NAME")
            field.isAccessible = true
            field[null] as String
        } catch (e: Throwable) {
            "unknown"
        }
    }

    fun getGeckoPackages(context: Context): List<String> {
        return try {
            val clazz = Class.forName(context.packageName + ".BuildConfig")
            val field = clazz.getField("GECKO_PACKAGES")
            field.isAccessible = true
            val packages = field[null].toString()
            // Entries are not trimmed here, so "a, b" gives "a" and " b"; GeckoManager.init trims
            // each one before making a package.
            packages.split(",")
        } catch (e: Throwable) {
            ArrayList()
        }
    }
}
