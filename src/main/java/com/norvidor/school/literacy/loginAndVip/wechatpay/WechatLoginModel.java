/*
 * Behaviorless holder of public fields for a login token response: token strings, error code and
 * message, and an int expiry.
 */
package com.norvidor.school.literacy.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String access_token;
    public String errcode;
    public String errmsg;
    public int expires_in;
    public String openid;
    public String refresh_token;
    public String scope;
    public String unionid;
}
