/*
 * Exposes account actions to JavaScript as the native module "RNAccount": requesting an SMS code,
 * logging in with a phone number and code, clearing the stored token and logging out. initialize
 * sets up AccountNetwork with a NetworkConfig for this context, then starts TokenManager with
 * periodic updates enabled. The SMS, login and logout calls hand their inputs to an AccountBridge
 * and resolve the JavaScript promise with whatever its callback returns. Exceptions thrown while a
 * call is being started reject with code "-1".
 */
package com.bytedance.rn.account;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ss.android.account.token.TokenConfig;
import com.ss.android.account.token.TokenManager;

import account.sdk.api.network.AccountNetwork;

public class RNAccountModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private final AccountBridge accountAPI;

    public RNAccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        this.accountAPI = new AccountBridge(reactContext);
    }

    @Override
    public String getName() {
        return "RNAccount";
    }

    @Override
    public void initialize() {
        super.initialize();
        AccountNetwork.init(new NetworkConfig(this.reactContext));


        TokenConfig config = new TokenConfig();
        // 10 * 60 * 1000 equals 600000, which is ten minutes if the interval is counted in
        // milliseconds.
        config.setUpdateInterval(10 * 60 * 1000);
        config.setUpdateEnabled(true);
        TokenManager.init(reactContext, config);
        TokenManager.start();

    }

    @ReactMethod
    public void sendCode(ReadableMap map, Promise promise) {
        try {
            // An absent key becomes an empty string, so the bridge gets "" rather than a missing
            // argument.
            String phoneNum = map.hasKey("phoneNum") ? map.getString("phoneNum") : "";
            String captcha = map.hasKey("captcha") ? map.getString("captcha") : "";
            // The callback only ever resolves, and the catch covers only exceptions thrown before
            // sendSmsCode returns. Anything the bridge reports later, success or not, therefore
            // resolves the promise.
            accountAPI.sendSmsCode(phoneNum, captcha, result -> {
                promise.resolve(result);
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "unknown error");
        }
    }

    @ReactMethod
    public void quickLogin(ReadableMap map, Promise promise) {
        try {
            String phoneNum = map.hasKey("phoneNum") ? map.getString("phoneNum") : "";
            String code = map.hasKey("code") ? map.getString("code") : "";
            String captcha = map.hasKey("captcha") ? map.getString("captcha") : "";

            accountAPI.loginWithCode(phoneNum, code, captcha, result -> {
                promise.resolve(result);
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "quickLogin failed");
        }
    }

    @ReactMethod
    public void clearToken(Promise promise) {
        try {
            // The {code: 0} map is built first but is resolved only after TokenManager.clearToken
            // returns without throwing.
            WritableMap map = Arguments.createMap();
            map.putInt("code", 0);
            TokenManager.clearToken();
            promise.resolve(map);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "Clear token failed");
        }
    }

    @ReactMethod
    public void logout(Promise promise) {
        try {
            accountAPI.logout(result -> {
                promise.resolve(result);
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "unknown error");
        }
    }
}
