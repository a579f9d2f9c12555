/*
 * Shared single instance that receives the result of the purchase page's setqq script call and
 * ignores it.
 */
package com.norvidor.school.literacy.activity;

import android.webkit.ValueCallback;

final class JsSetQqCallback implements ValueCallback<String> {
    public static final JsSetQqCallback INSTANCE = new JsSetQqCallback();

    JsSetQqCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
    }
}
