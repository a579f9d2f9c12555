package com.norvidor.school.literacy.loginAndVip.wechatpay;

/**
 * One order for WeChat pay: order number, amount in fen, goods description, the app's package
 * (sent back as attach) and the address WeChat notifies.
 */
public class WechatModel {
    final String outTradeNo;
    /**
     * A string of whole fen: 9.90 yuan is "990". The fields are package-private so WechatPayTools
     * reads them directly.
     */
    final String totalFee;
    final String body;
    final String attach;
    final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String attach, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.attach = attach;
        this.notifyUrl = notifyUrl;
    }
}
