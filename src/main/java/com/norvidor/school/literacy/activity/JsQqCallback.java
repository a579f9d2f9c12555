/*
 * Shared single instance that receives the result of the page's setQQ script call and ignores it.
 */
package com.norvidor.school.literacy.activity;

import android.webkit.ValueCallback;

final class JsQqCallback implements ValueCallback<String> {
    public static final JsQqCallback INSTANCE = new JsQqCallback();

    JsQqCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
    }
}
