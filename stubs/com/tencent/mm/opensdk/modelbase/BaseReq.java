// Stands in for the WeChat OpenSDK request base class (not served by any registry reachable here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
