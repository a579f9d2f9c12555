package com.norvidor.school.literacy.config;

/**
 * App settings. The backend, the file store and the pay-order service default to this machine;
 * each address can be set before the first request.
 */
public final class AppConfig {
    // 后台接口地址
    public static String baseUrl = "http://127.0.0.1:8787/";
    // 视频文件存储地址
    public static String ossUrl = "http://127.0.0.1:8787/oss/";
    // 微信统一下单地址
    public static String payUrl = "http://127.0.0.1:8787/pay/unifiedorder";
    // 开屏广告位
    public static String splashCodeId = "887000001";
    public static String qq = "2853001234";
    public static String serviceQq = "2853005678";

    /**
     * Readers fetch these fields on each use, so a change affects only requests made after it.
     */
    private AppConfig() {
    }
}
