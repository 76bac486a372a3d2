/*
 * Tests the RNCWebView view manager and the RNWebView module together. setUp starts MainActivity,
 * captures every "event.webView" event that native code sends to JS, and looks up the module and
 * the manager from the React host. open() creates a view from a source prop, and storeAccount()
 * writes the account JSON that login checks and cookies read. call() plays a page script invoking
 * the JsBridge interface with callback id cb1, and returns the last script evaluated back into the
 * page. Cookies, the EventBus registration and stored preferences are process state, so tearDown
 * drops the current view and unregisters the module.
 */
package com.bytedance.rn.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.rn.gecko.GeckoConfig;
import com.bytedance.sdk.bridge.js.b_2;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.milavex.android.easyloan.BuildConfig;
import com.milavex.android.easyloan.MainActivity;
import com.ss.android.common.applog.TeaAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNWebViewManagerTest {
    private final List<ReadableMap> events = new ArrayList<>();
    private Application app;
    private ReactNativeHost host;
    private NativeModule module;
    private RNWebViewManager manager;
    private ThemedReactContext themed;
    private WebView view;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialised before the activity starts, so device id 1234567 is present for the
        // device_id cookie asserted later.
        TeaAgent.init(null, "1234567");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) app).getReactNativeHost();
        // Keeps only calls whose first argument is "event.webView"; args[1] is the event map.
        host.getReactContext().addJSCallListener((m, method, args) -> {
            if ("event.webView".equals(args[0])) events.add((ReadableMap) args[1]);
        });
        module = host.getModule("RNWebView");
        // The manager is found by type among the host's view managers, and the last match wins.
        for (Object viewManager : host.getViewManagers()) {
            if (viewManager instanceof RNWebViewManager) manager = (RNWebViewManager) viewManager;
        }
        // Views need a themed context bound to the running activity.
        themed = new ThemedReactContext(host.getReactContext(), activity);
    }

    @After
    public void tearDown() {
        // Drops the view held in the field, which is the view open() or the test created last.
        manager.onDropViewInstance(view);
        // The module subscribes itself on the default EventBus, as the login test asserts, so it
        // is unregistered to keep one test's account events out of the next.
        EventBus.getDefault().unregister(module);
    }

    private WebView open(String uri) {
        WritableMap source = Arguments.createMap();
        source.putString("uri", uri);
        WritableMap props = Arguments.createMap();
        props.putMap("source", source);
        // Kept in the field so that call(), the shadow checks and tearDown all act on this view.
        return view = manager.createView(themed, props);
    }

    private void storeAccount(String sessionKey) {
        // commit writes synchronously, so the next page load or bridge call already sees the new
        // session key.
        app.getSharedPreferences("com.bytedance.rn", 0).edit()
                .putString("accountInfo", "{\"data\":{\"session_key\":\"" + sessionKey + "\"}}").commit();
    }

    /** The page's call as its script makes it; returns the script the page gets back. */
    private String call(String func, String params) {
        ((b_2.Port) shadowOf(view).getJavascriptInterface("JsBridge"))
                .call("{\"func\":\"" + func + "\",\"params\":" + params + ",\"__callback_id\":\"cb1\"}");
        // Bridge handlers answer on the main looper; idling lets the answer script be evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private String cookies() {
        // Reads the cookies for the test pages' host, so only cookies set for that host count.
        return CookieManager.getInstance().getCookie("m.service.example");
    }

    @Test
    public void httpSourceLoadsWithSessionCookiesAndTheAppIdFromBuildConfig() {
        storeAccount("s1");
        open("https://m.service.example/page?x=1");
        assertEquals("RNCWebView", manager.getName());
        assertEquals("https://m.service.example/page?x=1", shadowOf(view).getLastLoadedUrl());
        // The user agent keeps its default text and gains the JsSdk and app suffix at the end.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" JsSdk/2 SampleApp/1.0"));
        assertTrue(cookies(), cookies().contains("sessionid=s1"));
        // app_id and device_id sit next to each other: app_id comes from BuildConfig.APP_ID and
        // device_id from the TeaAgent init in setUp.
        assertTrue(cookies(), cookies().contains("app_id=" + BuildConfig.APP_ID + "; device_id=1234567"));
    }

    @Test
    public void sslocalSourceLoadsItsUrlAndAnSslocalLinkEmitsNavigate() {
        // The sslocal source carries the real page in its url-encoded url parameter, and the view
        // loads it decoded.
        open("sslocal://webview?url=https%3A%2F%2Fm.service.example%2Fa&title=T");
        assertEquals("https://m.service.example/a", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true keeps the WebView from loading the link itself; instead a navigate event
        // carries the decoded url and the remaining query entry k=v in params.
        assertTrue(client.shouldOverrideUrlLoading(view, "sslocal://webview?url=https%3A%2F%2Fm.service.example%2Fb&k=v"));
        ReadableMap event = events.get(events.size() - 1);
        assertEquals("navigate", event.getString("message"));
        assertEquals("https://m.service.example/b", event.getString("url"));
        assertEquals("v", event.getMap("params").getString("k"));
    }

    @Test
    public void sslocalSourceLoadsIntoTheViewItIsSetOnWhenALaterViewExists() {
        WebView first = open("https://m.service.example/");
        WebView later = open("https://m.service.example/later");
        WritableMap source = Arguments.createMap();
        source.putString("uri", "sslocal://webview?url=https%3A%2F%2Fm.service.example%2Fa");
        // Setting an sslocal source on the earlier view must load it into that view; the later
        // view keeps its own URL, as the two asserts check.
        manager.setSource(first, source);
        manager.onDropViewInstance(first);
        assertEquals("https://m.service.example/a", shadowOf(first).getLastLoadedUrl());
        assertEquals("https://m.service.example/later", shadowOf(later).getLastLoadedUrl());
    }

    /** A page with no host, and a login while the only view has no page yet, sync no cookies and throw nothing. */
    @Test
    public void hostlessPageOrNoPageSyncsNoCookies() throws Exception {
        storeAccount("s1");
        // about:blank has no host, so no cookie can be set for it.
        open("about:blank");
        manager.onDropViewInstance(view);
        // A view created with no source prop has no page, so the login below finds no URL to set
        // cookies for.
        view = manager.createView(themed, Arguments.createMap());
        // The login JSON nests session_key under data.data, the same shape quickLogin resolves
        // with in the login test.
        RNWebViewManager.Companion.handleLoginData(new JSONObject("{\"data\":{\"data\":{\"session_key\":\"s2\"}}}"));
        // Neither s1 from the stored account nor s2 from the login ends up as a cookie, and
        // neither step throws.
        assertNull(cookies());
    }

    @Test
    public void feofflineRequestIsServedFromTheOfflineFolder() throws Exception {
        // The offline bundle lives under the external cache's gecko folder, inside the folder
        // named by the access key, with a subfolder per channel, here "loan".
        File bundle = new File(app.getExternalCacheDir(), "gecko/" + GeckoConfig.INSTANCE.getAccessKey(app) + "/loan");
        bundle.mkdirs();
        Files.write(new File(bundle, ".version").toPath(), "2".getBytes());
        Files.write(new File(bundle, "index.html").toPath(), "<p>offline</p>".getBytes());
        open("https://m.service.example/feoffline/loan/index.html");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A /feoffline/<channel>/ path maps to the file in that channel's folder, and the query is
        // ignored, so ?v=1 still finds index.html.
        WebResourceResponse response = client.shouldInterceptRequest(view, request("https://m.service.example/feoffline/loan/index.html?v=1"));
        assertEquals("<p>offline</p>", new String(response.getData().readAllBytes()));
        // For the .html file the response's MIME type is text/html.
        assertEquals("text/html", response.getMimeType());
        // A path without the feoffline segment is not intercepted; null lets the WebView fetch it
        // normally.
        assertNull(client.shouldInterceptRequest(view, request("https://m.service.example/online/loan/index.html")));
    }

    /**
     * A minimal request in which only the URL varies; every other method describes a plain
     * main-frame GET with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void isLoginAnswersFromTheStoredAccount() {
        open("https://m.service.example/");
        // With no stored account, cb1 gets code 1, msg success and is_login false; the answer is
        // read from preferences on each call, so storing an account flips it to true.
        assertTrue(call("app.is_login", "{}").contains("\"cb1\",{\"code\":1,\"msg\":\"success\",\"data\":{\"is_login\":false}}"));
        storeAccount("s1");
        assertTrue(call("app.is_login", "{}").contains("{\"is_login\":true}"));
    }

    @Test
    public void viewOpenEmitsNavigateWithStringParams() {
        open("https://m.service.example/");
        // Numeric params are turned into strings, so id 7 arrives as "7".
        call("view.open", "{\"url\":\"https://m.service.example/next\",\"params\":{\"id\":7}}");
        ReadableMap event = events.get(events.size() - 1);
        assertEquals("navigate", event.getString("message"));
        assertEquals("https://m.service.example/next", event.getString("url"));
        assertEquals("7", event.getMap("params").getString("id"));
    }

    @Test
    public void viewCloseEmitsClose() {
        open("https://m.service.example/");
        call("view.close", "{}");
        assertEquals("close", events.get(events.size() - 1).getString("message"));
    }

    /** RNAccount's login and logout, called as JS calls them, reach the page through RNWebViewModule's subscription. */
    @Test
    public void loginEmitsLoginAndAnswersAfterRNAccountLoginAndLogoutDropsCookies() {
        open("https://m.service.example/");
        // app.login answers nothing at once: it emits a login event and keeps cb1 pending until an
        // account login arrives over the EventBus.
        assertNull(call("app.login", "{}"));
        assertEquals("login", events.get(events.size() - 1).getString("message"));
        assertTrue(EventBus.getDefault().isRegistered(module));
        List<ReadableMap> results = new ArrayList<>();
        WritableMap login = Arguments.createMap();
        login.putString("phoneNum", "13800000000");
        login.putString("code", "1234");
        // quickLogin runs as JS calls it; the module's EventBus subscription then sets the session
        // cookie and answers the pending cb1, both checked below.
        host.invoke("RNAccount", "quickLogin", login, new PromiseImpl(args -> results.add((ReadableMap) args[0]), null));
        String sessionKey = results.get(0).getMap("data").getMap("data").getString("session_key");
        assertTrue(cookies(), cookies().contains("sessionid=" + sessionKey));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"cb1\",{\"code\":1"));
        // logout resolves with code 0 and removes the cookies for the page host.
        host.invoke("RNAccount", "logout", new PromiseImpl(args -> results.add((ReadableMap) args[0]), null));
        assertEquals(0, results.get(1).getInt("code"));
        assertNull(cookies());
    }

    @Test
    public void toastShowsTheMessage() {
        open("https://m.service.example/");
        // app.toast shows its message param as an Android toast.
        call("app.toast", "{\"message\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
