package com.norvidor.school.literacy.loginAndVip.ui;

import com.norvidor.school.literacy.loginAndVip.wechatpay.OnRequestListener;

final class PayCallback implements OnRequestListener {

    PayCallback(VipActivity activity, String str) {
        this.activity = activity;
        this.orderNo = str;
    }

    @Override
    public final void onCallback(int i, String str) {
        this.activity.runOnUiThread(new PayResultRunnable(this, i, str));
    }

    final String orderNo;
    final VipActivity activity;
}
