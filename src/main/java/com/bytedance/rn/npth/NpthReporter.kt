/*
 * Implements f_2 with values gathered from other sources. Construction registers an inner
 * AppLogCallback through y.a. That callback's b override stores the session id that getSessionId
 * returns, which is an empty string until the first such call. The map from a() keeps each header
 * pair with a non-empty name and value, taken from the list that d.h.a.e.e.b_2.a fills. b() and
 * c() return new empty collections.
 */
package com.bytedance.rn.npth

import android.content.Context
import android.text.TextUtils

import com.bytedance.crash.f_2
import com.ss.android.common.applog.b_2
import com.ss.android.common.applog.y

import d.h.a.f.a.d.c_2

import org.json.JSONObject

internal class NpthReporter (private val context: Context):f_2{
    private var sessionId:String?=null
    init {
        registerCallback()
    }

    private fun registerCallback(){
        y.a(AppLogCallback())
    }

    override fun a(): MutableMap<String, Any> {
        val map = hashMapOf<String, Any>()
        val header = ArrayList<c_2>()
        //获取applog header
        d.h.a.e.e.b_2.a(header,true)
        header.forEach {
            val name = it.a()
            val value = it.b()
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)){
                map[name!!] = value
            }
        }
        //组装npth 要求的 custom data
        if(!map.containsKey("channel")){
            // A channel already in the header is kept, so NpthConfig is read only as a fallback.
            map["channel"] = NpthConfig.getChannel(context)
        }
        return map
    }

    override fun b(): MutableList<String> {
        return mutableListOf()
    }

    override fun c(): MutableMap<String, Int> {
        return hashMapOf()
    }

    override fun getDeviceId(): String {
        return y.b()
    }

    override fun getSessionId(): String {
        return sessionId?:""
    }

    override fun getUserId(): Long {
        return try {
            // The result of b_2.z is parsed as a Long, and text that is not a number gives 0.
            b_2.z().toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
    }


    inner class AppLogCallback: b_2.t {
        override fun a(time: Long) {
        }

        override fun a(time: Long, sessionId: String?, params: JSONObject?) {
        }

        override fun b(time: Long, sessionId: String?, jsonObject: JSONObject?) {
            this@NpthReporter.sessionId = sessionId
        }
    }
}
