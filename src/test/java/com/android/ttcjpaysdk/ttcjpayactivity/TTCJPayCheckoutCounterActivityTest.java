/*
 * Drives the checkout activity through Robolectric against a local GatewayServer that serves an
 * edited copy of the gateway data file. open() resets CashierManager's singleton and static state,
 * records every result code and tracked event, launches the activity and waits for its first page.
 * click, back and type advance the main looper's clock so click guards and transitions run, and
 * await polls while idling and fails on timeout. Assertions read the shown fragment,
 * getCurrentStep and the forms the gateway received. The steps seen are 0 main page, 1 methods, 2
 * password, 3 result, 4 SMS, 5 discounts, 6 agreement list and 7 agreement detail.
 */
package com.android.ttcjpaysdk.ttcjpayactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ttcjpaysdk.R;
import com.android.ttcjpaysdk.adapter.AgreementDetailFragment;
import com.android.ttcjpaysdk.adapter.AgreementListFragment;
import com.android.ttcjpaysdk.adapter.CashierResultFragment;
import com.android.ttcjpaysdk.adapter.DiscountFragment;
import com.android.ttcjpaysdk.adapter.PasswordInputFragment;
import com.android.ttcjpaysdk.adapter.PaymentConfirmFragment;
import com.android.ttcjpaysdk.adapter.PaymentMethodFragment;
import com.android.ttcjpaysdk.adapter.PaymentVerificationFragment;
import com.android.ttcjpaysdk.cashier.CashierListener;
import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.cashier.CashierResult;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.util.CJPayUtils;

import cashiergateway.GatewayServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** The checkout as the user goes through it, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TTCJPayCheckoutCounterActivityTest {
    /**
     * Runs after open() has reset the paused flag, so an edit may set that flag itself; it may
     * throw so lambdas can call JSONObject's checked methods.
     */
    private interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    /**
     * Each open() starts a new server here, and tearDown stops only the current one, so a test
     * that opens twice stops the first server itself.
     */
    private GatewayServer gateway;
    private TTCJPayCheckoutCounterActivity activity;
    /**
     * Result codes in arrival order; tests check membership because more than one code can arrive,
     * such as 110 on opening.
     */
    private final List<Integer> results = new ArrayList<>();
    /** The last params of each tracked event, by name. */
    private final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();

    private void open(Edit edit) throws Exception {
        // Read fresh on every open, so one test's edits never reach another.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/cashiergateway/gateway-data.json").toPath()),
                StandardCharsets.UTF_8));
        // Cleared before the edit runs, so only a test whose edit sets it true starts paused.
        ReflectionHelpers.setField(CashierManager.getInstance(), "paused", false);
        edit.apply(data);
        // The edited data goes to a temp file because GatewayServer takes a File; deleteOnExit
        // removes it when the JVM ends.
        File file = File.createTempFile("gateway", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        gateway = new GatewayServer(file);
        // Static, so an order parsed in an earlier test would otherwise still be there.
        CashierManager.orderInfo = null;
        // Zeroed so a click time left in this static field by an earlier test can't affect this
        // test's first clicks.
        ReflectionHelpers.setStaticField(CJPayUtils.class, "lastClickTime", 0L);
        CashierManager manager = CashierManager.getInstance();
        // The manager gets a plain activity that Robolectric has already set up, before the
        // checkout activity is created.
        manager.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // start's return value becomes the manager's domain, so requests go to this server.
        manager.setDomain(gateway.start());
        manager.setInterrupted(false);
        // Registered before launch, so codes reported while opening, like 110, are recorded.
        manager.setListener(new CashierListener() {
            @Override
            public void onResult(CashierResult result) {
                results.add(result.getCode());
            }

            @Override
            public void onEvent(String event, Map<String, String> params) {
                events.put(event, params);
            }
        });
        activity = Robolectric.buildActivity(TTCJPayCheckoutCounterActivity.class).setup().get();
        await(() -> activity.getShownFragment() != null);
    }

    @After
    public void tearDown() {
        gateway.stop();
        // CashierManager is a singleton shared by all tests, so its domain is cleared along with
        // stopping the server.
        CashierManager.getInstance().setDomain(null);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The limit is 15 s of real time; each round moves the looper's clock 100 ms and sleeps 5
        // ms so background threads such as the server can answer. The final check turns a timeout
        // into a failure, unlike NetworkCallTest.awaitMain.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    /** Lets the click guard and pending animations pass, then clicks. */
    private void click(View view) {
        // Only the looper's clock moves, not real time, so work waiting on other threads still
        // needs await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void back() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.onBackPressed();
        // The 400 ms after the press lets the page change posted by onBackPressed run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private View shown(int id) {
        // Looks only inside the page currently shown, so an id on a page beneath it isn't found;
        // it throws if no page is shown.
        return activity.getShownFragment().getView().findViewById(id);
    }

    private View row(int listId, int position) {
        ListView list = (ListView) shown(listId);
        ListAdapter adapter = list.getAdapter();
        // Asks the adapter for a new row with no view to reuse, so it works even if the list has
        // laid out none; clicking it runs the listeners the adapter bound.
        return adapter.getView(position, null, list);
    }

    /** Presses the keys of the shown page's keypad (1-9 over an empty key, 0 and delete: '<'). */
    private void type(String digits) {
        ViewGroup keypad = (ViewGroup) shown(R.id.tt_cj_pay_keyboard_view);
        for (char c : digits.toCharArray()) {
            // Keys sit three to a row: '1' is index 0 (row 0, column 0), '5' is 4 (row 1, column
            // 1), '0' is 10 (row 3, column 1) and '<' is 11 (row 3, column 2), with index 9 the
            // empty key. Any other character would reach a wrong or missing key.
            int key = c == '0' ? 10 : c == '<' ? 11 : c - '1';
            ((ViewGroup) keypad.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
        // One idle after all the keys, so work posted by the last key runs before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private JSONObject lastSent(String method) throws Exception {
        // Returns the first match in received's iteration order, or null if the method was never
        // sent; the wx-then-alipay test expects the alipay confirm here, so that order is newest
        // first.
        for (Map<String, String> form : gateway.received) {
            if (method.equals(form.get("method"))) {
                return new JSONObject(form.get("biz_content"));
            }
        }
        return null;
    }

    private void toPassword() throws Exception {
        // Reaches the password page only when the chosen method needs a password; with need_pwd 0
        // the same button leads to step 4.
        click(shown(R.id.tt_cj_pay_confirm_btn));
        await(() -> activity.getShownFragment() instanceof PasswordInputFragment);
        assertEquals(2, activity.getCurrentStep());
    }

    @Test
    public void opensTheOrderOnTheMainPageWithTheServersPayMethods() throws Exception {
        open(data -> { });

        assertEquals("tp.cashdesk.trade_create", gateway.received.getLast().get("method"));
        assertEquals(0, activity.getCurrentStep());
        // 110 is reported as the checkout opens, before any payment.
        assertTrue(results.contains(110));
        ListView list = (ListView) shown(R.id.tt_cj_pay_payment_confirm_list_view);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("balance", ((CheckoutPayInfo) list.getAdapter().getItem(0)).payType);
        assertEquals("WeChat Pay", ((CheckoutPayInfo) list.getAdapter().getItem(1)).title);
        assertEquals("Alipay", ((CheckoutPayInfo) list.getAdapter().getItem(2)).title);
        // Amounts are in hundredths: the order's 1000 shows as ¥10.00 and is sent as real_amount
        // 1000 in the confirm.
        assertEquals("¥10.00", text(R.id.tt_cj_pay_confirm_amount));
        assertEquals("balance", activity.getPayInfo().type);
    }

    @Test
    public void aCardChosenInStepOneComesBackSelectedOnStepZero() throws Exception {
        open(data -> { });
        // Tapping the detail section of row 0, not the row itself, opens the method list.
        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 0).findViewById(R.id.tt_cj_pay_payment_detail_section));
        await(() -> activity.getShownFragment() instanceof PaymentMethodFragment);
        assertEquals(1, activity.getCurrentStep());

        // Choosing the card in row 1 returns to step 0 instead of moving forward.
        click(row(R.id.tt_cj_pay_payment_method_list_view, 1));
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);

        assertEquals(0, activity.getCurrentStep());
        assertEquals("quickpay", activity.getPayType());
        CheckoutPayInfo card = (CheckoutPayInfo) ((ListView) shown(R.id.tt_cj_pay_payment_confirm_list_view)).getAdapter().getItem(0);
        assertEquals("card-0001", card.payId);
        assertTrue(card.selected);
        // The rank update is awaited rather than asserted at once, because it can arrive after the
        // page has switched.
        await(() -> lastSent("tp.cashdesk.update_paytype_rank") != null);
    }

    @Test
    public void paysByBalanceWithThePasswordAndShowsTheResult() throws Exception {
        open(data -> { });
        toPassword();
        // Every paying test ticks this checkbox on the password page before typing.
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));

        // Presses 1, 2, delete and then five 1s, so the password entered is 111111, which the
        // gateway rejects with the retry tip; 135790 below is the one it accepts.
        type("12<11111");
        await(() -> shown(R.id.tt_cj_pay_passport_input_error_tip).getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误，还可以输入4次", text(R.id.tt_cj_pay_passport_input_error_tip));

        type("135790");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        JSONObject confirm = lastSent("tp.cashdesk.trade_confirm");
        assertEquals("balance", confirm.getString("pay_type"));
        // 1000 because no discount is chosen; compare 800 in the discount test.
        assertEquals(1000, confirm.getInt("real_amount"));
        assertEquals(3, activity.getCurrentStep());

        // The trade stays unpaid until markPaid, so the success status appears only on a later
        // poll.
        gateway.markPaid(CashierManager.orderInfo.tradeInfo.tradeNo);
        await(() -> "支付成功".equals(text(R.id.tt_cj_pay_status_view)));
        await(() -> results.contains(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidTradeEndsProcessingAndClosingReportsIt() throws Exception {
        open(data -> { });
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        // Until the trade resolves, the result page shows the loading layout and hides the status.
        await(() -> shown(R.id.tt_cj_pay_payment_complete_root_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(R.id.tt_cj_pay_loading_outer_layout).getVisibility());
        assertEquals(View.GONE, shown(R.id.tt_cj_pay_status_layout).getVisibility());

        // Without markPaid, polling ends on the processing tip and hides the loading layout.
        await(() -> activity.getString(R.string.tt_cj_pay_result_processing_status_tip).equals(text(R.id.tt_cj_pay_status_view)));
        assertEquals(View.GONE, shown(R.id.tt_cj_pay_loading_outer_layout).getVisibility());
        // 101 hasn't been reported while the page stays open; the back press is what brings it.
        assertFalse(results.contains(101));
        back();
        await(() -> results.contains(101));
    }

    /** WeChat and Alipay chosen on the main page go through PayBridge to the stand-ins: not installed, then a cancel. */
    @Test
    public void weChatReportsNotInstalledAndAnAlipayCancelReaches104() throws Exception {
        // Gives the ali_pay channel a channel_data with pay parameters before opening.
        open(data -> data.getJSONObject("paytype_info").getJSONObject("ali_pay").getJSONObject("channel_info")
                .put("channel_data", "{\"pay_param\":{\"order_info\":\"a=1\",\"sign\":\"s\",\"sign_type\":\"RSA\"}}"));
        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 1));
        assertEquals("wx", activity.getPayInfo().type);
        click(shown(R.id.tt_cj_pay_confirm_btn));
        await(() -> activity.getString(R.string.tt_cj_pay_wx_un_install).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx", lastSent("tp.cashdesk.trade_confirm").getString("pay_type"));

        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 2));
        click(shown(R.id.tt_cj_pay_confirm_btn));
        await(() -> CashierManager.getInstance().getCashierResult() != null);
        assertEquals("alipay", lastSent("tp.cashdesk.trade_confirm").getString("pay_type"));
        // 104 is already held by the manager here, while the listener's copy is awaited after the
        // back press.
        assertEquals(104, CashierManager.getInstance().getCashierResult().getCode());
        back();
        await(() -> results.contains(104));
    }

    /** The merged row's detail, tapped while WeChat is chosen, is tracked as that row's method. */
    @Test
    public void aMergedRowsDetailClickIsTrackedAsItsOwnMethod() throws Exception {
        open(data -> { });
        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 1));
        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 0).findViewById(R.id.tt_cj_pay_payment_detail_section));
        // Row 1 (wx) was selected first, so reading the method from the current selection would
        // give wx instead of balance.
        assertEquals("balance", events.get("wallet_cashier_more_method_click").get("method"));
    }

    @Test
    public void aCardNeedingSmsSendsTheCodeAndConfirms() throws Exception {
        open(data -> {
            // Makes the card the default method and requires an SMS code on top of the password.
            data.getJSONObject("paytype_info").put("default_pay_channel", "quickpay");
            data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                    .put("need_send_sms", "1");
        });
        assertEquals("quickpay", activity.getPayInfo().type);
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> activity.getShownFragment() instanceof PaymentVerificationFragment);
        assertEquals(4, activity.getCurrentStep());

        click(shown(R.id.tt_cj_pay_get_verification_code));
        // Typing waits until the page no longer reports itself in progress, so the code isn't
        // entered while the send is still being handled.
        await(() -> lastSent("tp.cashdesk.card_check") != null && !((PaymentVerificationFragment) activity.getShownFragment()).isInProgress());
        assertEquals("card-0001", lastSent("tp.cashdesk.card_check").getJSONObject("card_item").getString("bank_card_id"));

        type("246810");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        assertEquals("246810", lastSent("tp.cashdesk.trade_confirm").getString("sms_code"));
    }

    @Test
    public void aCardNeedingOnlySmsSendsTheCodeFromTheMainPageAndChecksIt() throws Exception {
        open(data -> {
            data.getJSONObject("paytype_info").put("default_pay_channel", "quickpay");
            data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                    .put("need_send_sms", "1").put("need_pwd", "0");
        });
        click(shown(R.id.tt_cj_pay_confirm_btn));
        await(() -> activity.getShownFragment() instanceof PaymentVerificationFragment);
        // The code is sent automatically on arrival, which disables the button; card_check went
        // out exactly once.
        await(() -> !shown(R.id.tt_cj_pay_get_verification_code).isEnabled());
        assertEquals(1, gateway.received.stream().filter(form -> "tp.cashdesk.card_check".equals(form.get("method"))).count());

        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        // 111111 is a wrong code, so a toast shows and the page stays; then the right code pays.
        type("111111");
        await(() -> activity.getString(R.string.tt_cj_pay_verification_code_error).equals(ShadowToast.getTextOfLatestToast()));
        type("246810");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        assertEquals("246810", lastSent("tp.cashdesk.trade_confirm").getString("sms_code"));
    }

    @Test
    public void aDiscountChosenInStepFiveLowersTheAmountSent() throws Exception {
        // One usable discount of 200 against the 1000 order.
        open(data -> data.getJSONObject("discount_info").put("discounts", new JSONArray().put(new JSONObject()
                .put("discount_id", "D1").put("discount_amount", 200).put("status", "1").put("discount_name", "Coupon")
                .put("merchant_id", "1200001").put("discount_end_time", 1900000000L))));
        click(shown(R.id.tt_cj_pay_confirm_discount));
        await(() -> activity.getShownFragment() instanceof DiscountFragment);
        assertEquals(5, activity.getCurrentStep());

        click(row(R.id.tt_cj_pay_discount_listview, 0));
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);
        // 1000 minus 200 is 800, shown as ¥8.00.
        assertEquals("¥8.00", text(R.id.tt_cj_pay_confirm_amount));

        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> lastSent("tp.cashdesk.trade_confirm") != null);
        assertEquals(800, lastSent("tp.cashdesk.trade_confirm").getInt("real_amount"));
        // real_amount carries the discounted 800, while total_amount keeps the full 1000.
        assertEquals(1000, lastSent("tp.cashdesk.trade_confirm").getInt("total_amount"));
    }

    @Test
    public void agreementsOpenFromThePasswordStepAndBackFollowsTheMap() throws Exception {
        // A second agreement on the card makes the notice open the list (step 6); with one, as in
        // backFollowsTheStepsBackMap, it opens the detail (step 7) directly.
        open(data -> data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                .getJSONArray("user_agreement").put(new JSONObject().put("title", "Second").put("content_url", "about:blank")));
        toPassword();
        click(shown(R.id.tt_cj_pay_checkbox_notice));
        await(() -> activity.getShownFragment() instanceof AgreementListFragment);
        assertEquals(6, activity.getCurrentStep());
        click(row(R.id.tt_cj_pay_agreement_list_view, 1));
        await(() -> activity.getShownFragment() instanceof AgreementDetailFragment);
        assertEquals(7, activity.getCurrentStep());
        back();
        await(() -> activity.getShownFragment() instanceof AgreementListFragment);
        back();
        await(() -> activity.getShownFragment() instanceof PasswordInputFragment);

        assertEquals(2, activity.getCurrentStep());
    }

    @Test
    public void aPausedCheckoutResumesAtSmsSendsTheCodeAndOpensTheAgreement() throws Exception {
        open(data -> {
            // Set inside the edit because open() clears paused before applying it.
            ReflectionHelpers.setField(CashierManager.getInstance(), "paused", true);
            data.getJSONObject("paytype_info").put("default_pay_channel", "quickpay");
            data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                    .put("need_send_sms", "1").put("need_pwd", "0");
        });
        // Asserted without waiting, since open() has already waited for the first page and a
        // paused checkout opens on the SMS page.
        assertTrue(activity.getShownFragment() instanceof PaymentVerificationFragment);
        assertEquals(4, activity.getCurrentStep());
        await(() -> lastSent("tp.cashdesk.card_check") != null);

        click(shown(R.id.tt_cj_pay_checkbox_notice));
        await(() -> activity.getShownFragment() instanceof AgreementDetailFragment);
        assertEquals(7, activity.getCurrentStep());
        assertEquals("Card service agreement", text(R.id.tt_cj_pay_middle_title));
        // The card's single agreement in the data file opens directly, with its title and URL.
        assertEquals("about:blank", shadowOf((WebView) shown(R.id.tt_cj_pay_webview)).getLastLoadedUrl());
        back();
        await(() -> activity.getShownFragment() instanceof PaymentVerificationFragment);
        assertEquals(4, activity.getCurrentStep());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFollowsTheStepsBackMap() throws Exception {
        open(data -> { });
        click(row(R.id.tt_cj_pay_payment_confirm_list_view, 0).findViewById(R.id.tt_cj_pay_payment_detail_section));
        await(() -> activity.getShownFragment() instanceof PaymentMethodFragment);
        back();
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);

        toPassword();
        click(shown(R.id.tt_cj_pay_checkbox_notice));
        await(() -> activity.getShownFragment() instanceof AgreementDetailFragment);
        assertEquals("Card service agreement", text(R.id.tt_cj_pay_middle_title));
        back();
        await(() -> activity.getShownFragment() instanceof PasswordInputFragment);
        back();
        // Back from the password page goes to step 0, and back from step 0 finishes the activity.
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);
        assertEquals(0, activity.getCurrentStep());

        back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
    }

    /** Row 1 bound into the view that row 0 was built in, as a list recycles it. */
    private View recycled(int listId) {
        ListView list = (ListView) shown(listId);
        return list.getAdapter().getView(1, row(listId, 0), list);
    }

    @Test
    public void aRecycledRowOfAnItemThatCannotBeTappedDoesNothing() throws Exception {
        open(data -> {
            // D1 (status 1) can be chosen, and D2 (status 0) in row 1 is the item that can't be
            // tapped.
            data.getJSONObject("discount_info").put("discounts", new JSONArray()
                    .put(new JSONObject().put("discount_id", "D1").put("discount_amount", 200).put("status", "1").put("merchant_id", "1200001"))
                    .put(new JSONObject().put("discount_id", "D2").put("discount_amount", 300).put("status", "0").put("merchant_id", "1200001")));
            // The second agreement has an empty content_url, which makes its row 1 the one that
            // can't be tapped.
            data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                    .getJSONArray("user_agreement").put(new JSONObject().put("title", "Second").put("content_url", ""));
        });
        click(shown(R.id.tt_cj_pay_confirm_discount));
        await(() -> activity.getShownFragment() instanceof DiscountFragment);
        click(recycled(R.id.tt_cj_pay_discount_listview));
        // The rebound view must not act on D1, whose listener it carried when it was built for row
        // 0.
        assertFalse(CashierManager.orderInfo.discountInfo.discounts.get(0).selected);
        assertEquals(5, activity.getCurrentStep());

        back();
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);
        toPassword();
        click(shown(R.id.tt_cj_pay_checkbox_notice));
        await(() -> activity.getShownFragment() instanceof AgreementListFragment);
        click(recycled(R.id.tt_cj_pay_agreement_list_view).findViewById(R.id.tt_cj_pay_agreement_layout));
        // Still on the list, because the rebound row opened no agreement.
        assertEquals(6, activity.getCurrentStep());
    }

    @Test
    public void aRowsSubtitleGoesToTheSubtitleView() throws Exception {
        open(data -> { });
        View balance = row(R.id.tt_cj_pay_payment_confirm_list_view, 0);
        // The balance row's subtitle shows a balance ending in 500.00 from the data, while its
        // icon stays hidden.
        TextView subTitle = balance.findViewById(R.id.tt_cj_pay_payment_method_sub_title);
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        assertTrue(subTitle.getText().toString().endsWith("500.00"));
        assertEquals(View.GONE, balance.findViewById(R.id.tt_cj_pay_payment_method_sub_title_icon).getVisibility());
    }

    @Test
    public void anAgreementPageThatFailsOnlineKeepsTheErrorView() throws Exception {
        open(data -> { });
        toPassword();
        click(shown(R.id.tt_cj_pay_checkbox_notice));
        await(() -> activity.getShownFragment() instanceof AgreementDetailFragment);
        WebView web = (WebView) shown(R.id.tt_cj_pay_webview);
        // A dynamic proxy answers isForMainFrame with true and every other call with the
        // about:blank Uri, so the error counts as a main-frame failure.
        android.webkit.WebResourceRequest mainFrame = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? (Object) true : android.net.Uri.parse("about:blank"));
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame, new android.webkit.WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        // The finish callback that follows the error must leave the error layout shown and the
        // WebView invisible.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");

        assertEquals(View.VISIBLE, shown(R.id.tt_cj_pay_loading_error_layout).getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
    }

    /** The first poll of a payment gets no answer: the result is this payment's (101), not the success of the one before. */
    @Test
    public void aPollWithNoAnswerDoesNotReportTheLastPaymentsResult() throws Exception {
        open(data -> { });
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        gateway.markPaid(CashierManager.orderInfo.tradeInfo.tradeNo);
        await(() -> results.contains(0));
        // The first checkout paid, so its server is stopped here because the next open() replaces
        // the field that tearDown stops.
        gateway.stop();

        // Cleared so a 0 seen from now on can only come from the second payment.
        results.clear();
        open(data -> { });
        // The gateway now fails every trade_query (500).
        ((JSONObject) ReflectionHelpers.getField(gateway, "data")).remove("result_page_show_conf");
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);
        // With every query failing, the page ends on the network timeout tip.
        await(() -> activity.getString(R.string.tt_cj_pay_result_network_timeout_tip).equals(text(R.id.tt_cj_pay_status_view)));
        back();
        // Waits for either code, so a wrong 0 fails the assertion instead of timing out.
        await(() -> results.contains(101) || results.contains(0));
        assertFalse(results.contains(0));
    }

    /** Leaving the password page within the 30 ms before the payment goes out sends nothing and does not crash. */
    @Test
    public void theActivityGoneRightAfterTheLastDigitSendsNoPayment() throws Exception {
        open(data -> { });
        // A second activity built by its own controller, so the test can destroy it; the one
        // open() launched stays.
        ActivityController<TTCJPayCheckoutCounterActivity> controller = Robolectric.buildActivity(TTCJPayCheckoutCounterActivity.class).setup();
        activity = controller.get();
        await(() -> activity.getShownFragment() != null);
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("13579");
        ((ViewGroup) ((ViewGroup) shown(R.id.tt_cj_pay_keyboard_view)).getChildAt(3)).getChildAt(1).performClick();
        controller.pause().stop().destroy();
        // The 100 ms idle covers the 30 ms delay, so a confirm that the destroy didn't stop would
        // be sent here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(lastSent("tp.cashdesk.trade_confirm"));
    }

    /** Stopped and started again within a second, the SMS page keeps one countdown: the earlier thread ends. */
    @Test
    public void aRestartedSmsPageKeepsOneCountdown() throws Exception {
        open(data -> {
            data.getJSONObject("paytype_info").put("default_pay_channel", "quickpay");
            data.getJSONObject("paytype_info").getJSONObject("quick_pay").getJSONArray("cards").getJSONObject(0)
                    .put("need_send_sms", "1").put("need_pwd", "0");
        });
        ActivityController<TTCJPayCheckoutCounterActivity> controller = Robolectric.buildActivity(TTCJPayCheckoutCounterActivity.class).setup();
        activity = controller.get();
        await(() -> activity.getShownFragment() != null);
        click(shown(R.id.tt_cj_pay_confirm_btn));
        await(() -> activity.getShownFragment() instanceof PaymentVerificationFragment);
        // A disabled button means the countdown has started, so the thread read next exists.
        await(() -> !shown(R.id.tt_cj_pay_get_verification_code).isEnabled());
        Thread first = ReflectionHelpers.getField(activity.getShownFragment(), "countdownThread");

        // Stopping and restarting brings the page back; the first countdown thread must then end.
        controller.pause().stop().restart().start().resume();
        first.join(5000);
        assertFalse(first.isAlive());
    }

    /** A reset to step 0 removes the other steps' pages, so paying again adds one password page, not a second. */
    @Test
    public void aResetRemovesTheOtherStepsPages() throws Exception {
        open(data -> { });
        toPassword();
        click(shown(R.id.tt_cj_pay_pay_checkbox_layout));
        type("135790");
        await(() -> activity.getShownFragment() instanceof CashierResultFragment);

        activity.resetWithMessage(3, null);
        await(() -> activity.getShownFragment() instanceof PaymentConfirmFragment);
        toPassword();
        // Counts every PasswordInputFragment the manager holds, shown or not; a page kept from the
        // first payment would make it 2.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof PasswordInputFragment).count());
    }
}
