// Stand-in for the account SDK's SMS-login callback: splits a result into success (h) and failure (a).
package com.bytedance.sdk.account.h.b.c;

import com.bytedance.sdk.account.api.result.DataResult;
import com.bytedance.sdk.account.api.result.ResultHandler;
import com.bytedance.sdk.account.h.a.d_2;

public abstract class a_2 extends ResultHandler<DataResult<d_2>> {
    @Override
    public void onResult(DataResult<d_2> result) {
        if (result.success) {
            h(result);
        } else {
            a(result, result.errorCode);
        }
    }

    protected abstract void h(DataResult<d_2> result);

    protected abstract void a(DataResult<d_2> result, int error);

    /** A captcha is asked for. */
    protected abstract void a(DataResult<d_2> result, String captcha);
}
