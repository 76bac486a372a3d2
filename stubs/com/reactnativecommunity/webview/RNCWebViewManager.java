// Stand-in for react-native-webview's view manager (11.x API): a plain android.webkit.WebView whose
// "source" prop loads source.uri.
package com.reactnativecommunity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNCWebViewManager extends SimpleViewManager<WebView> {
    public static final String REACT_CLASS = "RNCWebView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        return webView;
    }

    @ReactProp(name = "source")
    public void setSource(WebView view, ReadableMap source) {
        // Only source.uri is loaded; react-native-webview also loads source.html and sends
        // source.headers and a POST body.
        if (source != null && source.hasKey("uri")) {
            view.loadUrl(source.getString("uri"));
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new RNCWebViewClient());
    }

    @Override
    public void onDropViewInstance(WebView view) {
        super.onDropViewInstance(view);
        view.destroy();
    }

    protected static class RNCWebViewClient extends WebViewClient {
    }
}
