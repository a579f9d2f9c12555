/*
 * Receives WeChat's pay result and passes it to WechatPayTools.onPayResp. The activity finishes
 * after any callback, or at once when the SDK does not handle the intent.
 */
package com.norvidor.school.literacy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norvidor.school.literacy.loginAndVip.wechatpay.WechatPayTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Entry that WeChat calls back with the pay result.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK handle is made here with a null app id and is used only to parse the incoming
        // intent.
        if (!WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayTools.onPayResp(resp);
        finish();
    }
}
