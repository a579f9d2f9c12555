/*
 * Receives WeChat's callbacks for login and passes the login answer to WechatHelper. The activity
 * has no layout and finishes after each callback, or right away when the intent is not one the SDK
 * handles.
 */
package com.norvidor.school.literacy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norvidor.school.literacy.util.WechatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry that WeChat calls back with the login answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatHelper helper = WechatHelper.getInstance();
        // Without WechatHelper.init there is no SDK handle to parse the intent, so the activity
        // just closes.
        if (helper == null || !helper.getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // helper was not null in onCreate, or this callback could not have been reached.
        WechatHelper.getInstance().onResp(resp);
        finish();
    }
}
