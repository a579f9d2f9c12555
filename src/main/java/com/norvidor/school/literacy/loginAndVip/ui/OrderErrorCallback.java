/*
 * Handles a failed VIP update request, such as a network error, as the error side of the
 * subscription whose replies go to OrderCallback. While the activity's retry counter is above
 * zero, it decrements the counter and posts another update one second later. Otherwise it marks
 * the current user as VIP locally, with the order number and the open-failed flag, and finishes
 * through VipActivity.onVipOpened.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.util.VipTypeFormatter;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class OrderErrorCallback implements Consumer<Throwable> {
    OrderErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(final Throwable th) {
        VipActivity.dismissLoading(this.activity);
        // Starting from 3, the counter allows three retries and four requests in all: 3 to 2, 2 to
        // 1, 1 to 0, then the fallback.
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.findViewCached(ViewIds.topBar))
                    .postDelayed(new OrderErrorRetryRunnable(this), 1000L);
        } else {
            // Retries used up: mark the user as VIP locally and keep the order number
            VipActivity.dismissLoading(this.activity);
            User user = UserManager.getInstance().getCurUser();
            user.setIsVip(1);
            user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
            VipActivity.onVipOpened(this.activity, user);
        }
    }

    final String orderNo;

    final VipActivity activity;
}
