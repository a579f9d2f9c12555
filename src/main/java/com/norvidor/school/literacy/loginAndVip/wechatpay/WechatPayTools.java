/*
 * Runs a WeChat app payment in two signed steps on a background thread. wechatPayUnifyOrder builds
 * the unified order, signs it, posts it as XML to AppConfig.payUrl and parses the XML answer; when
 * a prepay id comes back, it signs a second set of parameters into a PayReq and hands that to the
 * WeChat SDK. The listener waits in the static pending field until onPayResp delivers the SDK's
 * result, so a newer payment replaces the listener of an earlier one that is still waiting.
 */
package com.norvidor.school.literacy.loginAndVip.wechatpay;

import android.app.Activity;

import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.util.PasswordEncoder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat pay: places the signed unified order with the pay-order service, then sends the pay
 * request through the WeChat SDK. The result reaches the listener from wxapi.WXPayEntryActivity:
 * 0 paid, otherwise the reason.
 */
public final class WechatPayTools {
    /**
     * Listener of the payment that was handed to WeChat; it is cleared before each callback, so
     * one result reaches it only once.
     */
    private static OnRequestListener pending;

    private WechatPayTools() {
    }

    /**
     * The listener is called on the background thread, with -1 when the order fails and -2 when
     * the SDK does not accept the pay request.
     */
    public static void wechatPayUnifyOrder(final Activity activity, final String appId, final String mchId,
                                           final String partnerKey, final WechatModel model, final OnRequestListener listener) {
        new Thread(() -> {
            // A TreeMap keeps its keys in ascending order, and sign relies on this because it
            // joins the parameters in map order.
            Map<String, String> order = new TreeMap<>();
            order.put("appid", appId);
            order.put("mch_id", mchId);
            order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            order.put("body", model.body);
            order.put("attach", model.attach);
            order.put("out_trade_no", model.outTradeNo);
            order.put("total_fee", model.totalFee);
            order.put("spbill_create_ip", "127.0.0.1");
            order.put("notify_url", model.notifyUrl);
            order.put("trade_type", "APP");
            // The signature covers the ten entries put so far; sign itself is added afterwards, so
            // it is never part of its own input.
            order.put("sign", sign(order, partnerKey));
            Map<String, String> answer;
            try {
                answer = post(toXml(order));
            } catch (Exception e) {
                listener.onCallback(-1, "网络异常，请重试");
                return;
            }
            String prepayId = answer.get("prepay_id");
            // result_code must be SUCCESS and prepay_id must be present; the message uses
            // err_code_des first and falls back to return_msg, which can also be null.
            if (!"SUCCESS".equals(answer.get("result_code")) || prepayId == null) {
                String reason = answer.get("err_code_des");
                listener.onCallback(-1, reason != null ? reason : answer.get("return_msg"));
                return;
            }
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", appId);
            pay.put("partnerid", mchId);
            pay.put("prepayid", prepayId);
            pay.put("package", "Sign=WXPay");
            // The second signature reuses the order's nonce and a time in whole seconds; for
            // example 123456789 ms gives 123456.
            pay.put("noncestr", order.get("nonce_str"));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mchId;
            req.prepayId = prepayId;
            req.packageValue = pay.get("package");
            req.nonceStr = pay.get("noncestr");
            req.timeStamp = pay.get("timestamp");
            req.sign = sign(pay, partnerKey);
            IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
            api.registerApp(appId);
            // pending is set before sendReq so that a quick response still finds the listener, and
            // it is cleared again when the request is not sent.
            pending = listener;
            if (!api.sendReq(req)) {
                pending = null;
                listener.onCallback(-2, "请先安装微信");
            }
        }).start();
    }

    /**
     * The SDK's answer to the pay request.
     */
    public static void onPayResp(BaseResp resp) {
        OnRequestListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onCallback(resp.errCode, resp.errCode == 0 ? "支付成功" : (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败"));
        }
    }

    /**
     * Joins the entries as key=value& in map order, appends key= and the partner key, hashes the
     * text with PasswordEncoder and upper-cases the result; for example {a=1, b=2} with key k
     * hashes a=1&b=2&key=k.
     */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return PasswordEncoder.encode(text.append("key=").append(key).toString()).toUpperCase();
    }

    /**
     * Each value is wrapped in CDATA, so characters such as < or & in body are sent as they stand.
     */
    private static String toXml(Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    private static Map<String, String> post(String xml) throws Exception {
        Request request = new Request.Builder().url(AppConfig.payUrl)
                .post(RequestBody.create(xml, MediaType.get("text/xml; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Map<String, String> answer = new TreeMap<>();
            // Reads flat tags only: the lookahead skips the outer xml tag, the CDATA markers are
            // optional, and \1 requires the matching closing tag.
            Matcher m = Pattern.compile("<(?!xml>)(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>").matcher(response.body().string());
            while (m.find()) {
                answer.put(m.group(1), m.group(2));
            }
            return answer;
        }
    }
}
