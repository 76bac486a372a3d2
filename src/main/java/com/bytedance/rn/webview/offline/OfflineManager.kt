/*
 * Holds one process-wide offline web engine: initialize reads an access key, creates the engine on
 * a directory made from cache storage plus that key, attaches URL patterns and a bundle filter,
 * then stores it. getEngine returns null until initialize has succeeded.
 */
package com.bytedance.rn.webview.offline

import android.content.Context
import com.bytedance.ies.geckoclient.f_2
import com.bytedance.rn.gecko.GeckoConfig
import com.bytedance.ies.weboffline.a_2
import com.bytedance.ies.weboffline.b_2
import java.util.regex.Pattern

object OfflineManager {
    private var geckoAccessKey: String = ""

    init {
        geckoAccessKey = "YOUR_GECKO_KEY"
    }

    private var engine: a_2? = null

    fun getEngine(): a_2? {
        return engine
    }

    fun initialize(context: Context) {
        try {
            // The key read here replaces the init-block value and is appended directly to the
            // directory, so the path becomes the gecko cache folder followed by the key.
            geckoAccessKey = GeckoConfig.getAccessKey(context)
            val weboffline = a_2.b(getGeckoDir(context) + geckoAccessKey)
            // 配置拦截路径
            weboffline.a(buildPatterns())
            // 配置离线包过滤器
            weboffline.a(BundleFilter())
            weboffline.a(true)
            engine = weboffline
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** 配置拦截路径  */
    private fun buildPatterns(): List<Pattern>? {
        val list = ArrayList<Pattern>()
        // 拦截包含/feoffline/的HTTP请求url
        list.add(Pattern.compile("/feoffline/"))
        return list
    }
    private fun getGeckoDir(context: Context): String {
        // geckoDir格式为：
        // /storage/emulated/0/Android/data/{packageName}/cache/gecko/, or the internal cache's
        // gecko/ when external storage is unavailable, as GeckoManager has it
        return (context.applicationContext.externalCacheDir ?: context.applicationContext.cacheDir).path + "/gecko/"
    }

    class BundleFilter : b_2 {
        override fun a(bundlePath: String): Boolean {
            return f_2.c(bundlePath)
        }
    }
}
