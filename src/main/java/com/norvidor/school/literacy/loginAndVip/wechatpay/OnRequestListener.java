/*
 * Callback receiving a numeric result code and a message.
 */
package com.norvidor.school.literacy.loginAndVip.wechatpay;

public interface OnRequestListener {
    void onCallback(int code, String message);
}
