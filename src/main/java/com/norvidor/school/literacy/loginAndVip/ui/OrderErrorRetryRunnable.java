/*
 * Runs the delayed retry of the VIP update with the activity and order number held by the
 * OrderErrorCallback that scheduled it.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

final class OrderErrorRetryRunnable implements Runnable {
    OrderErrorRetryRunnable(OrderErrorCallback orderErrorCallback) {
        this.callback = orderErrorCallback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }

    final OrderErrorCallback callback;
}
