/*
 * WeChat pay state: texts, icon, a need-password flag and a channel info created non-null.
 */
package com.android.ttcjpaysdk.parser;

public class WxPayInfo {
    public String mark;
    public String msg;
    /** "1": usable. */
    public String status;
    public String subTitle;
    public String title;
    public String iconUrl;
    public String needPwd;
    public PayChannelInfo channelInfo = new PayChannelInfo();
}
