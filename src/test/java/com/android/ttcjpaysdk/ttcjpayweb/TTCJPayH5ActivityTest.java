package com.android.ttcjpaysdk.ttcjpayweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierListener;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.cashier.CashierResult;
import com.android.ttcjpaysdk.network.NetworkCallTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page pays through the activity's bridge, as its script would. */
@RunWith(RobolectricTestRunner.class)
public class TTCJPayH5ActivityTest {
    private final List<Map<String, String>> events = new ArrayList<>();
    private TTCJPayH5Activity page;
    private WebView webView;

    @Before
    public void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CashierManager.getInstance().setActivity(host);
        CashierManager.getInstance().setListener(new CashierListener() {
            @Override
            public void onResult(CashierResult result) {
            }

            @Override
            public void onEvent(String eventName, Map<String, String> params) {
                events.add(params);
            }
        });
        page = Robolectric.buildActivity(TTCJPayH5Activity.class,
                TTCJPayH5Activity.createIntent(host, "http://127.0.0.1/pay", "", true, "0", "#ffffff")).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    private JSONObject pay(String params) throws Exception {
        ((TTCJPayH5Activity) shadowOf(webView).getJavascriptInterface("TTCJPayBridge")).pay(params, "onPaid");
        NetworkCallTest.awaitMain(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(js.substring("onPaid(".length(), js.length() - 1));
    }

    @Test
    public void weChatPayReportsNotInstalled() throws Exception {
        JSONObject answer = pay("{\"app_id\":\"wx1\",\"data\":{\"pay_way\":1,\"sdk_info\":{\"sign\":\"s\",\"prepayid\":\"p\"}}}");
        assertEquals(3, answer.getInt("code"));
        assertEquals(page.getString(R.string.tt_cj_pay_wx_un_install), ShadowToast.getTextOfLatestToast());
        assertEquals(0, events.size());
    }

    @Test
    public void alipayCancelReachesTheListenerAndThePage() throws Exception {
        JSONObject answer = pay("{\"data\":{\"pay_way\":2,\"sdk_info\":{\"sign\":\"s\",\"sign_type\":\"RSA\",\"order_info\":\"a=1\"}}}");
        assertEquals(0, answer.getInt("code"));
        assertEquals(104, CashierManager.getInstance().getCashierResult().getCode());
        assertEquals("canceled", events.get(0).get("result"));
        assertEquals("alipay", events.get(0).get("from"));
    }
}
