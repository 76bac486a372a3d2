// Stand-in for the account SDK's SMS-code callback: splits a result into success (h) and failure (a).
package com.bytedance.sdk.account.h.b.c;

import com.bytedance.sdk.account.api.result.DataResult;
import com.bytedance.sdk.account.api.result.ResultHandler;
import com.bytedance.sdk.account.h.a.e_2;

public abstract class b_2 extends ResultHandler<DataResult<e_2>> {
    @Override
    public void onResult(DataResult<e_2> result) {
        if (result.success) {
            h(result);
        } else {
            a(result, result.errorCode);
        }
    }

    protected abstract void h(DataResult<e_2> result);

    protected abstract void a(DataResult<e_2> result, int error);

    /** A captcha is asked for. */
    protected abstract void a(DataResult<e_2> result, String captcha);
}
