/*
 * User and merchant ids, uid type, auth, certificate and password state with related URLs, and a
 * pay id state.
 */
package com.android.ttcjpaysdk.parser;

public class UserInfo {
    public String mid;
    public String uid;
    public int uidType;
    public String authStatus;
    public String authUrl;
    public String certificateNum;
    public String certificateType;
    public String mName;
    public String findPwdUrl;
    public String pwdStatus;
    public String bindUrl;
    public String decliveUrl;
    public int payIdState;
}
