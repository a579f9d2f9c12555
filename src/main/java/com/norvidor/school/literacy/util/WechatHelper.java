/*
 * Runs WeChat login through one shared helper. init must run first, because it creates the SDK
 * handle and registers the app id; until then getInstance returns null. login stores one pending
 * callback and sends the auth request. WXEntryActivity later passes the SDK's answer to onResp,
 * which hands it to that callback.
 */
package com.norvidor.school.literacy.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: sends an auth request through the WeChat SDK; the answer comes back through
 * wxapi.WXEntryActivity.
 */
public final class WechatHelper {
    private static WechatHelper instance;

    private final IWXAPI api;
    /**
     * Holds only the latest login's callback, so starting a new login replaces any earlier one
     * that had no answer.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess(String code);

        void onCancel();

        void onFail();
    }

    private WechatHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        instance = new WechatHelper(context, appId);
    }

    public static WechatHelper getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void login(Callback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        this.callback = callback;
        // When WeChat is not installed or the request is refused, onFail runs at once, before
        // login returns, and the callback is dropped so a late answer cannot reach it.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            this.callback = null;
            callback.onFail();
        }
    }

    /**
     * The SDK's answer to the auth request.
     */
    public void onResp(BaseResp resp) {
        Callback current = callback;
        // The callback is cleared before it is dispatched, so a repeated or stray answer only
        // reaches the null check and is ignored.
        callback = null;
        if (current == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            current.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            current.onCancel();
        } else {
            current.onFail();
        }
    }
}
