/*
 * Implements BridgeService as one shared object: it supplies a bridge configuration built from two
 * boolean flags, does nothing on SDK init, and writes each reported bridge error to the Android
 * error log.
 */
package com.bytedance.rn.webview.jsb

import android.util.Log
import com.bytedance.sdk.bridge.BridgeConfig
import com.bytedance.sdk.bridge.api.BridgeService

object JsbManager : BridgeService {
    override fun initBridgeConfig(): BridgeConfig {
        val builder = BridgeConfig.Builder()
        builder.a(false)
        builder.b(true)

        return builder.build()
    }

    override fun initBridgeSDK() {}
    override fun reportErrorInfo(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
