/*
 * Connects the account client in accountApi to React Native callbacks. Sending an SMS code,
 * logging in with a code and logging out each give accountApi an inner handler. The handler builds
 * a JSON reply with "code" 0 or -1, plus "data", "error", "errorMsg" or "captcha" where it gets
 * them, converts the reply with toWritableMap and passes it to the caller's callback. A successful
 * login saves the data in private SharedPreferences and posts the reply on the default EventBus; a
 * successful logout overwrites that entry and posts again.
 */
package com.bytedance.rn.account

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.sdk.account.api.g
import com.bytedance.sdk.account.api.result.BaseResult
import com.bytedance.sdk.account.api.result.DataResult
import com.bytedance.sdk.account.api.result.ResultHandler
import com.bytedance.sdk.account.h.a.d_2
import com.bytedance.sdk.account.h.a.e_2
import com.bytedance.sdk.account.h.b.c.a_2
import com.bytedance.sdk.account.h.b.c.b_2
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AccountBridge(private val context: Context) {
    private val accountApi: g
    private val preferences: SharedPreferences
    /**
     * One Editor is taken once here, and both the login and logout handlers commit through this
     * same instance.
     */
    private val editor: SharedPreferences.Editor

    init {
        preferences = context.getSharedPreferences("com.bytedance.rn", Context.MODE_PRIVATE)
        editor = this.preferences.edit()
        this.accountApi = com.bytedance.sdk.account.f.d_2.a(context)
        com.bytedance.sdk.account.f.d_2.b(context)
    }

    fun sendSmsCode(phoneNumber: String, captcha: String, callback: (WritableMap) -> Void?) {
        this.accountApi.a(phoneNumber, captcha, 24,
            SmsCallback(callback)
        )
    }

    fun loginWithCode(phoneNumber: String, code: String, captcha: String, callback: (WritableMap) -> Void?) {
        this.accountApi.a(phoneNumber, code, captcha, LoginCallback(callback))
    }

    fun logout(callback: (WritableMap) -> Void?) {
        this.accountApi.a(LogoutCallback(callback))
    }

    /**
     * Copies each key into a React Native map by its runtime type, recursing into nested objects
     * and arrays. A value that matches no branch is silently left out. Example:
     * {"a":1,"b":{"c":true}} gives int a=1 and a nested map holding boolean c.
     */
    @Throws(JSONException::class)
    fun toWritableMap(jsonObject: JSONObject): WritableMap {
        val writableMap = Arguments.createMap()
        val iterator = jsonObject.keys()

        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject.get(key)

            when {
                // Float, Double and Long must be checked before Number. Otherwise putInt would cut
                // them: 1.5 would become 1, and a Long past the int range a wrong number.
                value is Float || value is Double || value is Long -> writableMap.putDouble(key, jsonObject.getDouble(key))
                // Any other Number is sent as an int.
                value is Number -> writableMap.putInt(key, jsonObject.getInt(key))
                value is Boolean -> writableMap.putBoolean(key, value)
                value is String -> writableMap.putString(key, jsonObject.getString(key))
                value is JSONObject -> {
                    writableMap.putMap(key, this.toWritableMap(jsonObject.getJSONObject(key)))
                }
                value is JSONArray -> writableMap.putArray(key, this.toWritableArray(jsonObject.getJSONArray(key)))
                // JSON null is the JSONObject.NULL sentinel, not a Kotlin null, so it is matched
                // by equality and written as an explicit null entry.
                value == JSONObject.NULL -> writableMap.putNull(key)
            }
        }

        return writableMap
    }

    /**
     * Uses the same type dispatch as toWritableMap but works by index, so element order is kept.
     * An element of an unmatched type is skipped, which makes the result shorter than the input.
     */
    @Throws(JSONException::class)
    fun toWritableArray(jsonArray: JSONArray): WritableArray {
        val writableArray = Arguments.createArray()
        val size = jsonArray.length()
        for (index in 0 until size) {
            val value = jsonArray.get(index)
            when {
                value is Float || value is Double || value is Long -> writableArray.pushDouble(jsonArray.getDouble(index))
                value is Number -> writableArray.pushInt(jsonArray.getInt(index))
                value is Boolean -> writableArray.pushBoolean(value)
                value is String -> writableArray.pushString(jsonArray.getString(index))
                value is JSONObject -> {
                    writableArray.pushMap(this.toWritableMap(jsonArray.getJSONObject(index)))
                }
                value is JSONArray -> writableArray.pushArray(this.toWritableArray(jsonArray.getJSONArray(index)))
                value == JSONObject.NULL -> writableArray.pushNull()
            }
        }
        return writableArray
    }

    /**
     * Every override reads response.data.e inside a try, so if that read throws, the catch still
     * answers the caller with the fields gathered so far.
     */
    inner class SmsCallback(private val callback: (WritableMap) -> Void?) : b_2() {
        public override fun h(response: DataResult<e_2>) {
            val obj = JSONObject()
            obj.put("code", 0)
            try {
                obj.put("data", response.data.e)
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                e.printStackTrace()
                callback(toWritableMap(obj))
            }
        }

        public override fun a(response: DataResult<e_2>, error: Int) {
            val obj = JSONObject()
            obj.put("code", -1)
            // If reading the data throws, the catch sends {code: -1} alone, because "code" was put
            // before the try.
            try {
                obj.put("data", response.data.e)
                obj.put("error", response.errorCode)
                obj.put("errorMsg", response.message)
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                callback(toWritableMap(obj))
                e.printStackTrace()
            }
        }

        /**
         * Here "code" is put after "data" inside the try, so the catch puts -1 again; otherwise a
         * failed first put would send a map with no "code".
         */
        public override fun a(response: DataResult<e_2>, captcha: String) {
            val obj = JSONObject()
            try {
                obj.put("data", response.data.e)
                obj.put("captcha", captcha)
                obj.put("code", -1)
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                obj.put("code", -1)
                callback(toWritableMap(obj))
                e.printStackTrace()
            }
        }
    }

    /**
     * Differs from SmsCallback only in h, which saves the data and posts on EventBus before
     * answering.
     */
    inner class LoginCallback(private val callback: (WritableMap) -> Void?) : a_2() {
        public override fun h(response: DataResult<d_2>) {
            val obj = JSONObject()
            obj.put("code", 0)
            try {
                val data = response.data.e
                obj.put("data", data)
                // The data is stored as a string under "accountInfo", and commit() writes
                // synchronously.
                editor.putString("accountInfo", data.toString())
                editor.commit()
                // Subscribers receive the JSONObject itself, not the converted map, holding code 0
                // and the login data.
                EventBus.getDefault().post(obj)
                // Called last, so a throw above reaches the catch before any callback: it runs once.
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                e.printStackTrace()
                callback(toWritableMap(obj))
            }
        }

        public override fun a(response: DataResult<d_2>, error: Int) {
            val obj = JSONObject()
            obj.put("code", -1)
            try {
                obj.put("data", response.data.e)
                obj.put("error", response.errorCode)
                obj.put("errorMsg", response.message)
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                callback(toWritableMap(obj))
                e.printStackTrace()
            }
        }

        public override fun a(response: DataResult<d_2>, captcha: String) {
            val obj = JSONObject()
            try {
                obj.put("data", response.data.e)
                obj.put("captcha", captcha)
                obj.put("code", -1)
                callback(toWritableMap(obj))
            } catch (e: Exception) {
                obj.put("code", -1)
                callback(toWritableMap(obj))
                e.printStackTrace()
            }
        }
    }

    inner class LogoutCallback(private val callback: (WritableMap) -> Void?) :
        ResultHandler<BaseResult>() {
        /**
         * A null result counts as failure, so only a non-null successful result clears the stored
         * account and posts an event.
         */
        override fun onResult(result: BaseResult?) {
            val obj = JSONObject()
            if (null != result && result.success) {
                obj.put("code", 0)
                // The caller is answered before the entry is overwritten, so a callback that reads
                // preferences straight away still finds the old account info.
                callback(toWritableMap(obj))
                editor.putString("accountInfo", "")
                editor.commit()
                // This event carries only code 0 and no "data", which is how subscribers can tell
                // it from the login event.
                EventBus.getDefault().post(obj)
            } else {
                obj.put("code", -1)
                callback(toWritableMap(obj))
            }
        }
    }
}
