/*
 * Behaviorless holder of public fields for a user-profile response, including error fields.
 */
package com.norvidor.school.literacy.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String errcode;
    public String errmsg;
    public String headimgurl;
    public String nickname;
    public String openid;
}
