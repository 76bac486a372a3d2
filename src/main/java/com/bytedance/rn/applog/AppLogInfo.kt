/*
 * Implements a_2 by supplying the app id, name and channel through AppConfig, version data from
 * the package manager, and a device id from TelephonyManager. The AB-test getters return null or
 * 0. The device id lives in a companion field shared by all instances. Each construction runs
 * initDeviceId, which queries the phone service only while that field is still empty.
 */
package com.bytedance.rn.applog

import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import d.h.a.e.a_2

class AppLogInfo(private val context: Context) : a_2 {
    companion object {
        /**
         * Static, so it outlives instances; once it holds a non-empty value, no later instance
         * queries TelephonyManager again.
         */
        private var deviceId: String? = null
    }

    override fun a(): String = getChannel()

    override fun b(): Int = AppConfig.getAppId(context)

    override fun c(): String? = null

    override fun getAbClient(): String? = null

    override fun getAbFeature(): String? = null

    override fun getAbFlag(): Long = 0

    override fun getAbVersion(): String? = null

    override fun getAppName(): String = AppConfig.getAppName(context)

    override fun getChannel(): String = AppConfig.getChannel(context)

    override fun getContext(): Context = context

    override fun getDeviceId(): String? = deviceId

    override fun getManifestVersionCode(): Int {
        // Stays 0 when the package info cannot be read.
        var versionCode = 0
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * The update and version codes both reuse the manifest value.
     */
    override fun getUpdateVersionCode(): Int = getManifestVersionCode()

    override fun getVersion(): String = d()

    override fun getVersionCode(): Int = getManifestVersionCode()

    // version name of the host package, "0" when it cannot be read
    override fun d(): String {
        var versionName = "0"
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
            // A package with no version name also yields "0".
            versionName = packageInfo.versionName ?: "0"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    init {
        initDeviceId()
    }

    fun initDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // Any exception, such as a SecurityException without phone-state permission, leaves
            // deviceId unchanged, so getDeviceId may return null and the next instance tries
            // again.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceId = telephonyManager.deviceId
        } catch (e: Exception) {
        }
    }

}
