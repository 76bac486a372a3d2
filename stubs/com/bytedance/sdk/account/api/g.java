// Stand-in for the account SDK's account API.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.result.BaseResult;
import com.bytedance.sdk.account.api.result.ResultHandler;
import com.bytedance.sdk.account.h.b.c.a_2;
import com.bytedance.sdk.account.h.b.c.b_2;

public interface g {
    /** Sends an SMS code of the given type to the mobile number. */
    void a(String mobile, String captcha, int type, b_2 callback);

    /** Logs in with the mobile number and the SMS code. */
    void a(String mobile, String code, String captcha, a_2 callback);

    /** Logs out. */
    void a(ResultHandler<BaseResult> callback);
}
