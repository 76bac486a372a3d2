// Stand-in for the maker's AppLog SDK: the app info that the app hands to AppLog.
package d.h.a.e

import android.content.Context

interface a_2 {
    fun a(): String?
    fun b(): Int
    fun c(): String?
    fun getAbClient(): String?
    fun getAbFeature(): String?
    fun getAbFlag(): Long
    fun getAbVersion(): String?
    fun getAppName(): String?
    fun getChannel(): String?
    fun getContext(): Context?
    fun getDeviceId(): String?
    fun getManifestVersionCode(): Int
    fun getUpdateVersionCode(): Int
    fun getVersion(): String?
    fun getVersionCode(): Int
    fun d(): String?
}
