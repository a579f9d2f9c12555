/*
 * Posted by OrderCallback after a non-success reply, it sends the VIP update again with that
 * callback's activity and order number.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

final class OrderRetryRunnable implements Runnable {

    OrderRetryRunnable(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }

    final OrderCallback callback;
}
