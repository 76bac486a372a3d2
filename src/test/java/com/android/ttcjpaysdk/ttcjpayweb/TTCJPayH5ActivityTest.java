/*
 * Drives TTCJPayH5Activity under Robolectric the way its page script would: each test opens the
 * activity on a URL, finds its WebView, and then calls either the object registered as the
 * "TTCJPayBridge" JavaScript interface or the WebViewClient's URL hook. Answers come back along
 * two paths: the JavaScript the activity evaluates in the WebView, and the CashierManager
 * listener, whose onResult and onEvent calls are recorded in two lists. setUp installs the host
 * activity and that listener on the CashierManager singleton first, and only then opens a default
 * payment page.
 */
package com.android.ttcjpaysdk.ttcjpayweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.cashier.CashierListener;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.cashier.CashierResult;
import com.android.ttcjpaysdk.network.NetworkCallTest;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page reaches the native side through the activity's bridge and links, as its script would. */
@RunWith(RobolectricTestRunner.class)
public class TTCJPayH5ActivityTest {
    /**
     * Holds only the params map of each onEvent call, with the event name dropped, so
     * events.get(0) is the first event reported.
     */
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<CashierResult> results = new ArrayList<>();
    private Activity host;
    /**
     * Replaced on every open call, so a test that reopens acts on the newest page and its WebView.
     */
    private TTCJPayH5Activity page;
    private WebView webView;

    @Before
    public void setUp() {
        // A plain activity, fully set up, serves both as the context createIntent starts from and
        // as the activity CashierManager holds.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CashierManager.getInstance().setActivity(host);
        CashierManager.getInstance().setListener(new CashierListener() {
            @Override
            public void onResult(CashierResult result) {
                results.add(result);
            }

            @Override
            public void onEvent(String eventName, Map<String, String> params) {
                events.add(params);
            }
        });
        open("http://127.0.0.1/pay");
    }

    private void open(String url) {
        page = Robolectric.buildActivity(TTCJPayH5Activity.class,
                TTCJPayH5Activity.createIntent(host, url, "", true, "0", "#ffffff")).setup().get();
        // Takes the first child of the content frame as the layout root and expects the WebView to
        // be its last child; any other layout order makes the cast fail with a ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Calls the bridge's pay with callback name "onPaid", waits on the main looper until some
     * JavaScript has been evaluated, then strips "onPaid(" and the closing parenthesis to parse
     * the argument, so onPaid({"code":3}) yields {"code":3}.
     */
    private JSONObject pay(String params) throws Exception {
        ((TTCJPayH5Activity) shadowOf(webView).getJavascriptInterface("TTCJPayBridge")).pay(params, "onPaid");
        NetworkCallTest.awaitMain(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(js.substring("onPaid(".length(), js.length() - 1));
    }

    @Test
    public void weChatPayReportsNotInstalled() throws Exception {
        // pay_way 1 with an app_id asks for WeChat; the test expects code 3, the not-installed
        // toast and no listener event.
        JSONObject answer = pay("{\"app_id\":\"wx1\",\"data\":{\"pay_way\":1,\"sdk_info\":{\"sign\":\"s\",\"prepayid\":\"p\"}}}");
        assertEquals(3, answer.getInt("code"));
        assertEquals(page.getString(R.string.tt_cj_pay_wx_un_install), ShadowToast.getTextOfLatestToast());
        assertEquals(0, events.size());
    }

    @Test
    public void alipayCancelReachesTheListenerAndThePage() throws Exception {
        // pay_way 2 goes to Alipay: the page still receives code 0, while the cancel is kept as
        // result 104 on CashierManager and reported to the listener as a "canceled" event from
        // "alipay".
        JSONObject answer = pay("{\"data\":{\"pay_way\":2,\"sdk_info\":{\"sign\":\"s\",\"sign_type\":\"RSA\",\"order_info\":\"a=1\"}}}");
        assertEquals(0, answer.getInt("code"));
        assertEquals(104, CashierManager.getInstance().getCashierResult().getCode());
        assertEquals("canceled", events.get(0).get("result"));
        assertEquals("alipay", events.get(0).get("from"));
    }

    @Test
    public void theWeChatRedirectReturnsToTheCheckoutAndOtherSchemesOpenTheirApps() {
        // The redirect target is URL-encoded into the page URL; later loads are matched against
        // its decoded form.
        open("http://127.0.0.1/mweb?prepay_id=1&redirect_url=" + URLEncoder.encode("https://checkout.example/cashdesk/result"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A weixin: link is taken over and handed to the system as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // An ordinary http link is left for the WebView to load, and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
        assertFalse(page.isFinishing());
        // A URL that starts with the redirect target, even with an extra query, ends the page and
        // starts the checkout with fragment show type 3.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://checkout.example/cashdesk/result?out_trade_no=1"));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(TTCJPayCheckoutCounterActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("TTCJPayKeyFragmentShowType", -1));
        assertTrue(page.isFinishing());
    }

    /** Opened by the checkout, the page leaves its result for the checkout's resume to read. */
    @Test
    public void closingABindPageKeepsResult106ForTheCheckout() {
        // service=17 marks a page opened by the checkout.
        open("http://127.0.0.1/card?service=17&cardNo=1");
        ((TTCJPayH5Activity) shadowOf(webView).getJavascriptInterface("TTCJPayBridge")).close("{\"code\":\"1\"}");
        // Idling the main looper lets any work the close posted run before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        CashierResult result = CashierManager.getInstance().getCashierResult();
        // The close code and the service from the URL travel as extras of result 106, and onResult
        // is never called, so the checkout reads the result itself.
        assertEquals(106, result.getCode());
        assertEquals("17", result.getExtras().get("service"));
        assertEquals("1", result.getExtras().get("code"));
        assertEquals(0, results.size());
        assertTrue(page.isFinishing());
    }
}
