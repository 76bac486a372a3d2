/*
 * Fixes the configuration values returned by a(), b() and e(), returns the given Context from d(),
 * and from c() hands out a client that turns one exception type into error codes and forwards
 * requests to d.h.a.e.e.b_2.
 */
package com.bytedance.rn.account

import android.content.Context
import com.bytedance.sdk.account.c_2
import d.h.a.b_2

class NetworkConfig(private val context: Context) : b_2 {
    // 主机名
    override fun a(): String {
        return "api.example"
    }

    override fun b(): Boolean {
        return false
    }

    // 提供请求库
    override fun c(): c_2 {
        // A new client is built on each call; it has no fields of its own.
        return NetworkClientImpl()
    }

    // Android端上下文
    override fun d(): Context {
        return context
    }

    override fun e(): Boolean {
        return true
    }

    inner class NetworkClientImpl : c_2 {
        // 判断当前请求出错的原因
        override fun a(context: Context?, exception: Throwable?): Int {
            if (exception is com.bytedance.frameworks.baselib.network.c.g.b_2) {
                if (exception.a() == 503) {
                    return -19
                }
                return -16
            }
            return 0
        }

        // 发送GET请求
        @Throws(Exception::class)
        override fun a(maxLength: Int, url: String): String {
            return d.h.a.e.e.b_2.a(maxLength, url)
        }

        // 发送POST请求
        @Throws(Exception::class)
        override fun a(maxLength: Int, url: String, postParams: MutableMap<String, String>): String {
            // Each map entry becomes one pair, in the map's iteration order.
            val list = ArrayList<d.h.a.f.a.d.c_2>()
            for (e in postParams.entries) {
                list.add(d.h.a.f.a.d.c_2(e.key, e.value))
            }
            return d.h.a.e.e.b_2.a(maxLength, url, list)
        }
    }
}
