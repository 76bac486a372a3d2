/*
 * Feeds one trade_create JSON answer through CashdeskResponseParser into the static
 * CashierManager.orderInfo, then checks that the checkout activity's row builder and the
 * CashierUtils request builders read that same order back. The test sets orderInfo and picks the
 * discount first, registers the activity with CashierManager, and stores the card row with
 * setPayInfo before buildPayRequest, getCashierParams and buildSignRequest read from the activity.
 */
package com.android.ttcjpaysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.ttcjpaysdk.cashier.CashierManager;
import com.android.ttcjpaysdk.parser.BankCardInfo;
import com.android.ttcjpaysdk.parser.CashdeskResponseParser;
import com.android.ttcjpaysdk.parser.CheckoutParams;
import com.android.ttcjpaysdk.parser.CheckoutPayInfo;
import com.android.ttcjpaysdk.parser.PayRequestParams;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashierUtilsTest {
    /**
     * One quickpay debit card at bank B1, a discount d1 of 100, and a campaign c2 of 50 whose bank
     * code and card type match that card.
     */
    private static final String TRADE_CREATE = "{\"code\":\"CD0000\","
            + "\"merchant_info\":{\"merchant_id\":\"m1\",\"app_id\":\"a1\"},"
            + "\"trade_info\":{\"trade_no\":\"t1\",\"trade_amount\":1000,\"trade_name\":\"Tea\"},"
            + "\"process_info\":{\"process_id\":\"p1\",\"process_info\":\"i1\"},"
            + "\"paytype_info\":{\"pay_channels\":[\"quickpay\"],\"quick_pay\":{\"cards\":[{\"card_no\":\"card-1\","
            + "\"card_no_mask\":\"6222****1234\",\"front_bank_code\":\"B1\",\"front_bank_code_name\":\"Bank One\","
            + "\"card_type\":\"DEBIT\",\"status\":\"1\",\"need_pwd\":\"1\"}]}},"
            + "\"discount_info\":{\"discounts\":[{\"discount_id\":\"d1\",\"discount_amount\":100}],"
            + "\"discounts_v2\":[{\"campaign_no\":\"c2\",\"campaign_type\":2,\"front_bank_code\":\"B1\",\"card_type\":\"DEBIT\",\"reduce\":50}]}}";

    @Test
    public void aTradeCreateAnswerIsReadBackByTheRowsAndTheRequestBuilders() throws Exception {
        CashierManager.orderInfo = CashdeskResponseParser.parseCashdeskInfo(new JSONObject(TRADE_CREATE));
        // Only a selected discount counts toward the real amount and appears in the request's
        // coupons.
        CashierManager.orderInfo.discountInfo.discounts.get(0).selected = true;
        // Built but never created; the activity serves only as the holder of the chosen pay row.
        TTCJPayCheckoutCounterActivity activity = Robolectric.buildActivity(TTCJPayCheckoutCounterActivity.class).get();
        CashierManager.getInstance().setActivity(activity);
        BankCardInfo card = CashierManager.orderInfo.payTypeInfo.quickPay.cards.get(0);

        CheckoutPayInfo row = activity.buildCardPayInfo(CashierManager.orderInfo.payTypeInfo, card, true, false, 0);
        // The title starts with the card's bank name and ends with the last four digits of its
        // mask in parentheses.
        assertTrue(row.title.startsWith("Bank One"));
        assertTrue(row.title.endsWith("(1234)"));
        // Campaign c2 is attached because its front_bank_code B1 and card_type DEBIT match the
        // card.
        assertEquals("c2", row.campaign.campaignNo);
        activity.setPayInfo(row);

        PayRequestParams pay = CashierUtils.buildPayRequest(activity);
        assertEquals("quickpay", pay.payType);
        assertEquals("card-1", pay.quickPayParams.cardNo);
        assertEquals("m1", pay.merchantId);
        assertEquals(1000, pay.totalAmount);
        // 850 is the trade amount 1000 less discount d1's 100 and campaign c2's reduce of 50.
        assertEquals(850, pay.realAmount);
        Map<String, String> tracked = CashierUtils.getCashierParams(activity);
        assertEquals("1000", tracked.get("amount"));
        assertEquals("1", tracked.get("is_bankcard"));
        assertEquals("d1", new JSONObject(pay.toJson()).getJSONArray("coupons").getJSONObject(0).getString("discount_id"));
        CheckoutParams sign = CashierUtils.buildSignRequest(activity, "quickpay");
        // assertSame shows the sign request holds the order's own processInfo object, not a copy.
        assertSame(CashierManager.orderInfo.processInfo, sign.processInfo);
        assertEquals("a1", sign.appId);
    }
}
