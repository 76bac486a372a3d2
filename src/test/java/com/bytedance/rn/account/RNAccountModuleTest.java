/*
 * Exercises RNAccountModule through its React promise methods while the test itself subscribes to
 * the default EventBus for posted JSONObjects and SubscriberExceptionEvents. setUp clears the
 * static config and started fields on AccountNetwork and TokenManager before calling initialize,
 * so each test sees only what this module's initialize set. promise() clears the shared result
 * field and returns a PromiseImpl that stores its resolved map or fails the test on reject; every
 * test reads result right after the call returns, so each method is expected to resolve before
 * returning. Stored login data is read back from the "accountInfo" string in the
 * "com.bytedance.rn" shared preferences.
 */
package com.bytedance.rn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bytedance.rn.webview.RNWebViewModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ss.android.account.token.TokenManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import account.sdk.api.network.AccountNetwork;

@RunWith(RobolectricTestRunner.class)
public class RNAccountModuleTest {
    private final List<JSONObject> events = new ArrayList<>();
    /**
     * Exceptions thrown by any subscriber on the bus arrive here as events, so a failing
     * subscriber shows up as an entry instead of going unseen.
     */
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();
    private ReactApplicationContext context;
    private RNAccountModule module;
    private ReadableMap result;

    /**
     * Receives every JSONObject posted on the default bus, which is how login and logout notices
     * are counted.
     */
    @Subscribe
    public void onLoginStateChange(JSONObject event) {
        events.add(event);
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        failures.add(event);
    }

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new RNAccountModule(context);
        // The stand-ins' state outlives a test: other tests' app hosts have initialized their own module.
        AccountNetwork.config = null;
        TokenManager.config = null;
        TokenManager.started = false;
        module.initialize();
        // Registered after initialize and unregistered in tearDown, so the instance of an earlier
        // test stops collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private Promise promise() {
        result = null;
        // Resolve stores the first argument as a ReadableMap; reject fails the test with the
        // rejection's first argument.
        return new PromiseImpl(args -> result = (ReadableMap) args[0], args -> fail("rejected: " + args[0]));
    }

    private static WritableMap map(String... keyValues) {
        WritableMap map = com.facebook.react.bridge.Arguments.createMap();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String accountInfo() {
        // Gives null when nothing was ever written, which tells an untouched account apart from
        // the empty string logout leaves.
        return context.getSharedPreferences("com.bytedance.rn", Context.MODE_PRIVATE).getString("accountInfo", null);
    }

    @Test
    public void initializeHandsNetworkConfigToAccountNetworkAndStartsTokens() {
        // initialize installs a NetworkConfig on AccountNetwork and, together with the token
        // settings checked below, starts TokenManager.
        assertTrue(AccountNetwork.config instanceof NetworkConfig);
        assertEquals("api.example", AccountNetwork.config.a());
        assertEquals(600000L, TokenManager.config.updateInterval);
        assertTrue(TokenManager.config.updateEnabled);
        assertTrue(TokenManager.started);
    }

    @Test
    public void sendCodeResolvesTheSdkAnswer() {
        module.sendCode(map("phoneNum", "13800000000", "captcha", ""), promise());
        assertEquals(0, result.getInt("code"));
        assertEquals("13800000000", result.getMap("data").getMap("data").getString("mobile"));
    }

    @Test
    public void sendCodeWithoutPhoneResolvesTheSdkFailure() {
        // A missing phone number still resolves, with code -1 and the failure details copied into
        // the map, rather than rejecting.
        module.sendCode(map("captcha", "x"), promise());
        assertEquals(-1, result.getInt("code"));
        assertEquals(1, result.getInt("error"));
        assertEquals("mobile is empty", result.getString("errorMsg"));
        assertEquals("error", result.getMap("data").getString("message"));
    }

    @Test
    public void quickLoginStoresAccountAndPostsLogin() throws Exception {
        // The web view module listens for the login as the app has it, with no web view open.
        RNWebViewModule webViewModule = new RNWebViewModule(context);
        webViewModule.initialize();
        module.quickLogin(map("phoneNum", "13800000000", "code", "1234", "captcha", ""), promise());
        // Unregistered at once so this module stays off the bus for later tests; the empty
        // failures list then shows its subscriber took the login event without throwing.
        EventBus.getDefault().unregister(webViewModule);
        assertTrue(failures.isEmpty());
        assertEquals(0, result.getInt("code"));
        String sessionKey = result.getMap("data").getMap("data").getString("session_key");
        // The session key the promise resolved with is also the one saved in accountInfo.
        assertEquals(sessionKey, new JSONObject(accountInfo()).getJSONObject("data").getString("session_key"));
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getInt("code"));
        assertEquals(sessionKey, events.get(0).getJSONObject("data").getJSONObject("data").getString("session_key"));
    }

    @Test
    public void logoutEmptiesAccountAndPostsLogout() throws Exception {
        module.quickLogin(map("phoneNum", "13800000000", "code", "1234"), promise());
        // Clearing the login's event leaves only the logout's event to be counted.
        events.clear();
        module.logout(promise());
        assertEquals(0, result.getInt("code"));
        // Logout leaves accountInfo as an empty string rather than removing it.
        assertEquals("", accountInfo());
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getInt("code"));
    }

    @Test
    public void toWritableMapKeepsBooleansAndLongs() throws Exception {
        ReadableMap map = new AccountBridge(context).toWritableMap(
                new JSONObject("{\"new_user\":true,\"user_id\":1234567890123,\"list\":[false,4102444800000]}"));
        // Booleans stay booleans, while longs come back as doubles, so 4102444800000 inside the
        // array prints as 4.1024448E12.
        assertTrue(map.getBoolean("new_user"));
        assertEquals(1234567890123d, map.getDouble("user_id"), 0);
        assertEquals("[false, 4.1024448E12]", map.getArray("list").toString());
    }

    @Test
    public void clearTokenResolvesAndDropsTheToken() {
        module.quickLogin(map("phoneNum", "13800000000", "code", "1234"), promise());
        module.clearToken(promise());
        assertEquals(0, result.getInt("code"));
        // After clearToken resolves with code 0, TokenManager's token is gone.
        assertNull(TokenManager.token);
    }
}
