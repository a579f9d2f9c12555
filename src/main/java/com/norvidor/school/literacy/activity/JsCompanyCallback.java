/*
 * Shared single instance that receives the result of the page's company-name script call and
 * ignores it.
 */
package com.norvidor.school.literacy.activity;

import android.webkit.ValueCallback;

final class JsCompanyCallback implements ValueCallback<String> {
    public static final JsCompanyCallback INSTANCE = new JsCompanyCallback();

    JsCompanyCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
    }
}
