/*
 * Shared single instance that receives the result of the purchase page's VIP-content script call
 * and ignores it.
 */
package com.norvidor.school.literacy.activity;

import android.webkit.ValueCallback;

final class JsVipContentCallback implements ValueCallback<String> {
    public static final JsVipContentCallback INSTANCE = new JsVipContentCallback();

    JsVipContentCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
    }
}
