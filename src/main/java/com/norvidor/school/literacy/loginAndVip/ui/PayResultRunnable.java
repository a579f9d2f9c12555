/*
 * Acts on a payment result on the UI thread. Code 0 starts the server-side VIP update for this
 * order. Any other code closes the loading dialog and shows the message through showFailTip with
 * the top bar view.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import com.norvidor.school.literacy.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class PayResultRunnable implements Runnable {
    PayResultRunnable(PayCallback payCallback, int code, String message) {
        this.callback = payCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Code 0 means the payment went through, so the order is reported to the server
        if (this.code == 0) {
            // The loading dialog stays open here; OrderCallback or OrderErrorCallback closes it
            // when the update answers.
            VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
        } else {
            VipActivity.dismissLoading(this.callback.activity);
            VipActivity activity = this.callback.activity;
            VipActivity.showErrorTip(activity, (QMUITopBarLayout) activity.findViewCached(ViewIds.topBar), this.message);
        }
    }

    final String message;
    final PayCallback callback;
    final int code;
}
