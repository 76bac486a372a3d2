// Stand-in for the maker's crash reporting SDK: the common params that the app supplies with each report.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface f_2 {
    Map<String, Object> a();

    List<String> b();

    Map<String, Integer> c();

    String getDeviceId();

    String getSessionId();

    long getUserId();
}
