package com.bytedance.rn.gecko

import android.content.Context

import com.bytedance.ies.geckoclient.f_2
import com.bytedance.ies.geckoclient.i
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray

import java.util.concurrent.TimeUnit

class GeckoManager {
    companion object {
        @Volatile
        private var instance: GeckoManager? = null

        fun getInstance(): GeckoManager? {
            if (instance == null) {
                synchronized(GeckoManager::class.java) {
                    if (instance == null) {
                        instance = GeckoManager()
                    }
                }
            }
            return instance
        }
    }

    private var geckoClient: f_2? = null

    private val listener: i = GeckoEmptyListener()

    @Suppress("FieldCanBeLocal")
    @Volatile
    private var initialized = false

    /**
     * True only after init has set initialized and the build produced a client.
     */
    private val isReady: Boolean
        get() = initialized && null != geckoClient


    fun init(context: Context?, deviceId: String?) {
        if (deviceId == null || context == null){
            return;
        }
        // A repeated init reuses the existing client instead of building a second one.
        if (isReady) {
            geckoClient!!.a()
            return
        }
        try {
            val builder = f_2.a(
                context,
                GeckoConfig.getAccessKey(context),
                GeckoConfig.getVersionName(context),
                deviceId,
                getGeckoDir(context),
                "rn_widget_gecko",
                GeckoConfig.getAppId(context)
            )
            builder.a(listener)
            builder.a("config-server.example")
            builder.a(60, TimeUnit.SECONDS)
            builder.b(60, TimeUnit.SECONDS)
            val packages = GeckoConfig.getGeckoPackages(context)
            // Entries are trimmed, so "a, b" registers "a" and "b".
            for (item in packages) {
                builder.a(GeckoPackage(item.trim()))
            }
            geckoClient = builder.a()
            // Set after the build, so an update that clears it while the client is being built
            // does not leave the built client unused. If the build throws, isReady stays false.
            initialized = true
            geckoClient?.a()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getGeckoDir(context: Context): String {
        return (context.applicationContext.externalCacheDir ?: context.applicationContext.cacheDir).path + "/gecko/"
    }

    fun getAllPackageInfo(): ReadableArray {
        val list = Arguments.createArray()
        geckoClient?.e()?.forEach {
            val map = Arguments.createMap()
            map.putString("channel", it.channel)
            map.putInt("version", it.version)
            list.pushMap(map)
        }
        return list
    }

    fun update(channels: Array<String>) {
        if (isReady) {
            geckoClient!!.a(*channels)
        } else {
            // No client yet, or one still being built: the update is dropped, and init sets
            // initialized again once its build succeeds.
            initialized = false
        }
    }
}
