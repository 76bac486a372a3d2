// Stand-in for the account SDK's base of response data: the server's status code and message.
package com.bytedance.sdk.account.model.response;

public class ResponseData {
    public int statusCode;
    public String message;
}
