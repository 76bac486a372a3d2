/*
 * Checks that parsing a password verify reply and a send-SMS reply each returns its own fields and
 * also overwrites the process info of the static CashierManager.orderInfo.
 */
package com.android.ttcjpaysdk.parser;

import static org.junit.Assert.assertEquals;

import com.android.ttcjpaysdk.cashier.CashierManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashdeskResponseParserTest {

    @Test
    public void tradeConfirmAndCardCheckAnswersUpdateTheOrdersProcessInfo() throws Exception {
        // orderInfo is seeded first with process p0, because the later parses write into it.
        CashierManager.orderInfo = CashdeskResponseParser.parseCashdeskInfo(new JSONObject(
                "{\"code\":\"CD0000\",\"process_info\":{\"process_id\":\"p0\",\"create_time\":1,\"process_info\":\"i0\"}}"));

        PasswordVerifyResult confirm = CashdeskResponseParser.parsePasswordVerifyResult(new JSONObject(
                "{\"code\":\"MT1001\",\"pwd_left_retry_time\":4,\"process_info\":{\"process_id\":\"p1\",\"create_time\":2,\"process_info\":\"i1\"},"
                        + "\"button_info\":{\"button_status\":\"1\",\"action\":4}}"));
        // p1 comes from the confirm reply, so the parse updated the shared order as a side effect.
        assertEquals("p1", CashierManager.orderInfo.processInfo.processId);
        assertEquals("i1", CashierManager.orderInfo.processInfo.processInfo);
        assertEquals(4, confirm.pwdLeftRetryTime);
        assertEquals(4, confirm.buttonInfo.action);

        SendSmsResult check = CashdeskResponseParser.parseSendSmsResult(new JSONObject(
                "{\"code\":\"CD0000\",\"process_info\":{\"process_id\":\"p2\",\"create_time\":3,\"process_info\":\"i2\"}}"));
        assertEquals("CD0000", check.code);
        assertEquals("p2", CashierManager.orderInfo.processInfo.processId);
        // The create time also follows the newest reply, moving from 2 to 3.
        assertEquals(3, CashierManager.orderInfo.processInfo.createTime);
    }
}
