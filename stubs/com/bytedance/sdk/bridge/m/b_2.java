// Stand-in for the maker's JS bridge SDK's call result: code 1 with optional data is success.
package com.bytedance.sdk.bridge.m;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    public static final Factory d = new Factory();

    public final int code;
    public final String msg;
    public final JSONObject data;

    public b_2(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Factory {
        public b_2 a() {
            return a(null);
        }

        public b_2 a(JSONObject data) {
            return new b_2(1, "success", data);
        }
    }
}
