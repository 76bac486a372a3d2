/*
 * Extends the community React Native WebView manager so each WebView it creates exposes JS bridge
 * methods for navigation, close, toast, login and login status, and forwards them to JavaScript as
 * "event.webView" device events. A static list of live managers lets static helpers reach the most
 * recently created WebView. createViewInstance adds the manager to that list and
 * onDropViewInstance removes it, so event sending and login handling work only between those
 * calls. Loading a source syncs session cookies from the stored "accountInfo" preference onto
 * whitelisted hosts. A custom client serves offline responses and turns sslocal links into
 * navigate events.
 */
package com.bytedance.rn.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast
import com.bytedance.rn.webview.jsb.WebViewJsbApi
import com.bytedance.rn.webview.offline.OfflineManager
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.m.b_2
import com.bytedance.sdk.bridge.model.JsBridgeContext
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.ss.android.common.applog.y
import java.net.URI
import org.json.JSONObject

/**
 * Bridge Protocols
 *
 */
class RNWebViewManager : RNCWebViewManager(), WebViewJsbApi {
  /**
   * Set in createViewInstance; because it is lateinit, any method that reads it before then
   * throws.
   */
  private lateinit var webView: WebView

  /**
   * Holds the pending bridge call from login, so that handleLoginData can answer it once login
   * data arrives.
   */
  private var loginBridgeContext: JsBridgeContext? = null
  private lateinit var sharedPreferences: SharedPreferences

  /**
   * Read by reflection from the app's BuildConfig APP_ID in createViewInstance, and written into
   * the app_id cookie.
   */
  private var appId: Int = 0

  // 白名单
  private val WHITE_LIST = listOf<String>(".service.example", ".internal.example")

  /**
   * Cookie names that syncCookies writes; sessionid and sid_tt both carry the session key.
   */
  private val COOKIES = listOf("sessionid", "sid_tt", "install_id", "app_id", "device_id")

  /**
   * A case-insensitive suffix match: "api.service.example" and "API.Service.Example" both pass,
   * and "service.example.org" does not.
   */
  private fun isWhitelistedHost(host: String) : Boolean {
    WHITE_LIST.forEach {
      if(host.endsWith(it, true)) {
        return true
      }
    }

    return false
  }

  /**
   * With data, writes every name in COOKIES for the current page host; with null, clears all
   * cookies in the WebView cookie store. Hosts outside WHITE_LIST are left untouched in both
   * cases.
   */
  private fun syncCookies(data: JSONObject?, view: WebView = webView) {
    // No page yet, or a page with no host (about:blank, data:): no host to sync cookies for.
    var url = view.url ?: return

    var host = URI(url).host ?: return

    if(!isWhitelistedHost(host)) {
      return;
    }

    try {
      val cookieManager = CookieManager.getInstance()
      cookieManager.setAcceptCookie(true)
      val domain = ".service.example"

      if (data != null) {
        // getString throws if session_key is missing, so the loop never runs and no cookie is
        // written.
        var sessionKey = data.getString("session_key")
        COOKIES.forEach() {
          val value: String
          when(it) {
            "sessionid" -> value = sessionKey
            "sid_tt" -> value = sessionKey
            "install_id" -> value = y.a()
            "device_id" -> value = y.b()
            "app_id" -> value = appId.toString()
            else -> value = ""
          }

          cookieManager.setCookie(host, "$it=${value};path=/;domain=${domain}")
        }
      } else {
        cookieManager.removeAllCookies(null)
      }
    } catch (e: Throwable) {
      // Any failure, including a missing key, only prints the stack trace; the caller carries on.
      e.printStackTrace()
      // ignore any cookie exception
    }
  }

  companion object {

    /**
     * Ordered by creation; the last entry is the manager that the static helpers act on.
     */
    private val managers = arrayListOf<RNWebViewManager>()
    fun getLatestManager(): RNWebViewManager? {
      return managers.lastOrNull()
    }

    fun parseSchema(schema: String): WritableMap {
      val uri = Uri.parse(schema)
      val post = Arguments.createMap();
      val params = Arguments.createMap();
      if (schema.startsWith("sslocal")) {
        for (key in uri.queryParameterNames) {
          if (key != "url") {
            params.putString(key, uri.getQueryParameter(key));
          }
        }

        post.putString("url", uri.getQueryParameter("url"))
      } else {
        post.putString("url", schema);
      }

      post.putMap("params", params);

      return post;
    }

    fun isSslocalUrl(url: String): Boolean {
      return url.startsWith("sslocal", true)
    }

    /**
     * Expects the login payload nested as data.data. If the top-level "data" key is absent, the
     * call is treated as a logout and cookies are cleared. On login it also answers the bridge
     * call that login saved.
     */
    fun handleLoginData(data: JSONObject) {
      val webViewManager = getLatestManager();
      if (data.has("data")) {
        webViewManager?.syncCookies(data.getJSONObject("data")?.getJSONObject("data"));
        webViewManager?.loginBridgeContext?.a(b_2.d.a())
      } else {
        webViewManager?.syncCookies(null);
      }
    }

    fun sendNavigate(info: WritableMap) = sendEvent("navigate", info)

    /**
     * Adds the event name as "message" and emits everything under the single name "event.webView",
     * so JavaScript tells events apart by that field. Throws if no manager is registered.
     */
    fun sendEvent(eventName: String, eventData: WritableMap) {
      val reactContext = getLatestManager()!!.webView.context as ReactContext
      eventData.putString("message", eventName)
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit("event.webView", eventData)
    }
  }

  /**
   * An sslocal uri loads only its decoded url parameter; any other source goes to the parent.
   * Cookies are synced afterwards in both cases, from the stored account JSON's data object, or
   * cleared when nothing is stored.
   */
  override fun setSource(view: WebView?, source: ReadableMap?) {
    if (source != null && source.hasKey("uri")) {
      val originUrl = source.getString("uri");
      if (isSslocalUrl(originUrl!!)) {
        val parsed = parseSchema(originUrl)
        view?.loadUrl(parsed.getString("url"))
      } else {
        super.setSource(view, source)
      }

      val accountInfo = sharedPreferences.getString("accountInfo", "")
      syncCookies(if (accountInfo.isNullOrEmpty()) null else JSONObject(accountInfo).getJSONObject("data"), view ?: webView)
    }
  }

  override fun addEventEmitters(reactContext: ThemedReactContext, view: WebView) {
    // Replaces the parent's emitter setup with the offline client, which then handles requests and
    // URL overrides for the view.
    view.webViewClient = OfflineWebViewClient()
  }

  @BridgeMethod(value = "view.open", privilege = "private", sync = "ASYNC")
  override fun open(
    @BridgeContext bridgeContext: JsBridgeContext,
    @BridgeParam("url") url: String,
    @BridgeParam("params") params: JSONObject
  ) {
    val event = Arguments.createMap()
    val eventParams = Arguments.createMap()
    // Every param value becomes a string, so numbers and nested objects arrive in JavaScript as
    // their toString text.
    params.keys().forEach {
      eventParams.putString(it, params.get(it).toString())
    }

    event.putString("url", url)
    event.putMap("params", eventParams)
    sendNavigate(event)
  }

  @BridgeMethod(value = "view.close", privilege = "private", sync = "ASYNC")
  override fun close(@BridgeContext bridgeContext: JsBridgeContext) {
    val event = Arguments.createMap()
    event.putString("message", "close")
    sendEvent("close", event)
  }

  @BridgeMethod(value = "app.toast", privilege = "private", sync = "ASYNC")
  override fun toast(
    @BridgeContext bridgeContext: JsBridgeContext,
    @BridgeParam("message") message: String
  ) {
    val toast = Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
  }

  @BridgeMethod(value = "app.login", privilege = "private", sync = "ASYNC")
  override fun login(@BridgeContext bridgeContext: JsBridgeContext) {
    val event = Arguments.createMap()
    event.putString("message", "login")
    sendEvent("login", event)
    // The call is not answered here; it stays pending until handleLoginData runs.
    loginBridgeContext = bridgeContext
  }

  @BridgeMethod(value = "app.is_login", privilege = "private", sync = "ASYNC")
  override fun isLogin(@BridgeContext bridgeContext: JsBridgeContext) {
    // The user counts as logged in when a non-blank accountInfo preference is stored.
    val accountInfo = sharedPreferences.getString("accountInfo", "")
    bridgeContext.a(b_2.d.a(JSONObject().apply {
      put("is_login", !accountInfo.isNullOrBlank())
    }))
  }

  override fun createViewInstance(reactContext: ThemedReactContext): WebView {
    // Throws if the package has no BuildConfig class with an APP_ID field. appId and
    // sharedPreferences must be set here before setSource or syncCookies run.
    var clazz = Class.forName(reactContext.getPackageName() +".BuildConfig")
    var field = clazz.getField("APP_ID")
    field.setAccessible(true)
    appId = field.getInt(null)

    this.webView = super.createViewInstance(reactContext);
    managers.add(this)

    webView.settings.userAgentString = "${webView.settings.userAgentString} JsSdk/2 SampleApp/1.0"
    sharedPreferences = reactContext.getSharedPreferences("com.bytedance.rn", Context.MODE_PRIVATE)


    // 注册JSB目标对象
    com.bytedance.sdk.bridge.js.b_2.a(webView);
    // 注册JSB API对象
    com.bytedance.sdk.bridge.js.b_2.a(this, webView);
    return webView
  }

  override fun onDropViewInstance(webView: WebView) {
    // Unregisters the bridge objects and removes this manager, so getLatestManager falls back to
    // an earlier one.
    com.bytedance.sdk.bridge.js.b_2.b(this, webView)
    managers.remove(this)
    super.onDropViewInstance(webView)
  }

  private class OfflineWebViewClient : RNCWebViewManager.RNCWebViewClient() {
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {

      // Asks the offline engine first when one exists; a null response falls back to the normal
      // loading path.
      if (OfflineManager.getEngine() != null) {
        val url = request!!.url.toString();
        val response = OfflineManager.getEngine()!!.a(url);
        if (response != null) {
          return response
        }
      }

      return super.shouldInterceptRequest(view, request)
    }

    /**
     * Both overloads stop the load of an sslocal link and send it to JavaScript as a navigate
     * event; all other URLs go to the parent client.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      if (isSslocalUrl(url!!)) {
        sendNavigate(parseSchema(url));
        return true
      }

      return super.shouldOverrideUrlLoading(view, url)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      val url = request!!.url.toString();
      if (isSslocalUrl(url)) {
        sendNavigate(parseSchema(url));
        return true
      }

      return super.shouldOverrideUrlLoading(view, request)
    }
  }

  fun onPageVisible() {

  }
}
