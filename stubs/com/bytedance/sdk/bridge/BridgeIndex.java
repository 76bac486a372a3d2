// Stand-in for the maker's JS bridge SDK's index interface: a generated index maps call names to classes and methods.
package com.bytedance.sdk.bridge;

import java.util.Map;

public interface BridgeIndex {
    void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String name);

    void getSubscriberClassMap(Map<String, Class<?>> subscriberClazzMap);
}
