// Stand-in for the maker's JS bridge SDK's record of one bridge method.
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public final Method method;
    public final String name;
    public final String privilege;
    public final String sync;
    public final ParamInfo[] params;

    public SubscriberMethod(Method method, String name, String privilege, String sync, ParamInfo[] params) {
        this.method = method;
        this.name = name;
        this.privilege = privilege;
        this.sync = sync;
        this.params = params;
    }
}
