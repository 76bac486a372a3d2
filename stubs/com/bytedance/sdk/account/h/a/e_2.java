// Stand-in for the account SDK's SMS-code response data: e is the raw response.
package com.bytedance.sdk.account.h.a;

import com.bytedance.sdk.account.model.response.ResponseData;

import org.json.JSONObject;

public class e_2 extends ResponseData {
    public JSONObject e;
}
