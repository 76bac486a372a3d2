// Stand-in for the maker's JS bridge SDK's parameter record: kind 1 is the call context, kind 0 a page argument.
package com.bytedance.sdk.bridge;

import org.json.JSONObject;

public class ParamInfo {
    public final int kind;
    public final Class<?> type;
    public final String name;
    public final Object defaultValue;
    public final boolean required;

    public ParamInfo(int kind) {
        this(kind, null, null, null, false);
    }

    public ParamInfo(int kind, Class<?> type, String name, Object defaultValue, boolean required) {
        this.kind = kind;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    /** The page's argument under this name, or the default when it is absent or null. */
    public Object value(JSONObject params) {
        Object v = params.opt(name);
        if (v == null || v == JSONObject.NULL) {
            if (required) throw new IllegalArgumentException("missing param " + name);
            return defaultValue;
        }
        return type == String.class ? v.toString() : v;
    }
}
