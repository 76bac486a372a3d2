// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: settles a JS promise through two callbacks;
// a rejection hands on a map {code, message, userInfo}.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback resolve, reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) { resolve.invoke(value); }

    @Override
    public void reject(String code, String message) { reject(code, message, null, null); }

    @Override
    public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }

    @Override
    public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }

    @Override
    public void reject(Throwable throwable) { reject(null, null, throwable, null); }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }

    @Override
    public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }

    @Override
    public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        // React Native also adds a nativeStackAndroid entry taken from the throwable, which this
        // map omits.
        WritableMap error = Arguments.createMap();
        error.putString("code", code == null ? "EUNSPECIFIED" : code);
        error.putString("message", message != null ? message : throwable != null ? throwable.getMessage() : "Error not specified.");
        error.putMap("userInfo", userInfo);
        reject.invoke(error);
    }

    @Override
    public void reject(String message) { reject(null, message, null, null); }
}
