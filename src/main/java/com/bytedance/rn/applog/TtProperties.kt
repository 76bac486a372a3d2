/*
 * Reads string meta-data from the app's manifest, loading the bundle once per inst call. A missing
 * bundle, a missing key or a value that isn't a String all yield the given default. A numeric
 * meta-data value, for instance, is stored as a number and so returns the default.
 */
package com.bytedance.rn.applog

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * The app's build properties: the meta-data entries of its manifest's application element.
 */
class TtProperties private constructor(private val values: Bundle?) {
    fun get(key: String, default: String): String = values?.getString(key) ?: default

    companion object {
        fun inst(context: Context) = TtProperties(context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData)
    }
}
