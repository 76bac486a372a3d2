// Stand-in for the account SDK's entry point. Sign-in is not rebuilt: each request is answered at once
// through its callback, from the request's own values.
package com.bytedance.sdk.account.f;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.g;
import com.bytedance.sdk.account.api.result.BaseResult;
import com.bytedance.sdk.account.api.result.DataResult;
import com.bytedance.sdk.account.api.result.ResultHandler;
import com.bytedance.sdk.account.model.response.ResponseData;
import com.ss.android.account.token.TokenManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class d_2 {
    public static g a(Context context) {
        return new Api();
    }

    /** Nothing to set up in the stand-in. */
    public static void b(Context context) {
    }

    static class Api implements g {
        @Override
        public void a(String mobile, String captcha, int type, com.bytedance.sdk.account.h.b.c.b_2 callback) {
            com.bytedance.sdk.account.h.a.e_2 data = new com.bytedance.sdk.account.h.a.e_2();
            String error = TextUtils.isEmpty(mobile) ? "mobile is empty" : null;
            data.e = fill(data, error, "mobile", mobile, "type", type);
            callback.deliver(new DataResult<>(error == null, data.statusCode, data));
        }

        @Override
        public void a(String mobile, String code, String captcha, com.bytedance.sdk.account.h.b.c.a_2 callback) {
            com.bytedance.sdk.account.h.a.d_2 data = new com.bytedance.sdk.account.h.a.d_2();
            String error = TextUtils.isEmpty(mobile) ? "mobile is empty" : TextUtils.isEmpty(code) ? "code is empty" : null;
            String sessionKey = UUID.randomUUID().toString().replace("-", "");
            data.e = fill(data, error, "mobile", mobile, "session_key", sessionKey);
            if (error == null) {
                TokenManager.token = sessionKey;
            }
            callback.deliver(new DataResult<>(error == null, data.statusCode, data));
        }

        @Override
        public void a(ResultHandler<BaseResult> callback) {
            TokenManager.token = null;
            callback.deliver(new BaseResult(true, 0));
        }

        /** The raw response {message, data}: the request's values, or the error. */
        private static JSONObject fill(ResponseData data, String error, String k1, Object v1, String k2, Object v2) {
            data.statusCode = error == null ? 0 : 1;
            data.message = error == null ? "success" : error;
            try {
                JSONObject body = error == null ? new JSONObject().put(k1, v1).put(k2, v2)
                        : new JSONObject().put("error_code", 1).put("description", error);
                return new JSONObject().put("message", error == null ? "success" : "error").put("data", body);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
