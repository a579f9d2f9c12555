/*
 * Shared single instance that receives the result of the page's app-name script call and does
 * nothing with it.
 */
package com.norvidor.school.literacy.activity;

import android.webkit.ValueCallback;

final class JsAppNameCallback implements ValueCallback<String> {
    public static final JsAppNameCallback INSTANCE = new JsAppNameCallback();

    JsAppNameCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
    }
}
