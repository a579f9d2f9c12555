/*
 * Receives a payment result and hands its code, message and this order number to a
 * PayResultRunnable run through the activity's runOnUiThread, since handling it touches views.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import com.norvidor.school.literacy.loginAndVip.wechatpay.OnRequestListener;

final class PayCallback implements OnRequestListener {

    PayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void onCallback(int code, String message) {
        this.activity.runOnUiThread(new PayResultRunnable(this, code, message));
    }

    final String orderNo;
    final VipActivity activity;
}
