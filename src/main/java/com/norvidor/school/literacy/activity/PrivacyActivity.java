/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the int "type" extra: 0 gives the
 * privacy policy, 2 the purchase notice and any other value the user agreement. After each page
 * finishes loading, injected JavaScript fills in the company name, the app name and the QQ value.
 * On the purchase page it also sets the VIP text and calls setqq. Companion.start launches the
 * screen with the extra set.
 */
package com.norvidor.school.literacy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.config.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context returns without starting anything; type travels as the "type" int extra
         * that initViews reads.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
        }
    }

    /**
     * Static entry point that forwards to the companion.
     */
    public static final void start(Context context, int type) {
        Companion.start(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra defaults to 0, which opens the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findViewCached(ViewIds.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, or the page functions called in onPageFinished would not run.
        settings.setJavaScriptEnabled(true);
        ((WebView) findViewCached(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls are made here because the page's functions exist only once it has loaded;
                // each value is inserted between single quotes as the script argument.
                super.onPageFinished(view, url);
                // Fill the placeholders of the loaded page
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView))
                        .evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')",
                                JsCompanyCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView))
                        .evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')",
                                JsAppNameCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView))
                        .evaluateJavascript("setQQ('" + AppConfig.qq + "')", JsQqCallback.INSTANCE);
                // Uses the type read above; only the purchase page (type 2) gets these two extra
                // calls.
                if (type == 2) {
                    ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView))
                            .evaluateJavascript("setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')",
                                    JsVipContentCallback.INSTANCE);
                    ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView))
                            .evaluateJavascript("setqq('" + AppConfig.qq + "')", JsSetQqCallback.INSTANCE);
                }
            }
        });
        // Example: type 1 or any value except 0 and 2 falls to the user agreement branch.
        if (type == 0) {
            ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("隐私政策");
            ((WebView) findViewCached(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type != 2) {
            ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("用户协议");
            ((WebView) findViewCached(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        } else {
            ((QMUITopBarLayout) findViewCached(ViewIds.topbar)).setTitle("购买须知");
            ((WebView) findViewCached(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
        }
    }

    /**
     * Same lazy id-to-view cache as the main screen; a null lookup is stored but searched again on
     * later calls.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
