/*
 * Request to follow or unfollow the given mpId, carrying merchant and app ids, user info and
 * device info; toJson serialises it through BeanJson.
 */
package com.android.ttcjpaysdk.parser;

/** biz_content of tp.cashdesk.user_follow. */
public class FollowRequest {
    public String merchantId;
    public String appId;
    /** "follow" or "unfollow". */
    public String action;
    public String mpId;
    public UserInfo userInfo;
    public CommonRequestParams.DeviceInfo deviceInfo;

    public String toJson() {
        return BeanJson.of(this).toString();
    }
}
