// Stand-in for the maker's APM SDK: the params that the app supplies with each report.
package com.bytedance.apm.core;

import java.util.Map;

public interface ParamsProvider {
    long getUserId();

    String getSessionId();

    Map<String, String> getCommonParams();
}
