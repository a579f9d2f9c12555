/*
 * Keeps one shared instance that a screen binds with init before it asks for a splash ad. init
 * stores the activity and starts the ad SDK unless ads are already closed or the SDK has already
 * started, and the outcome goes to AppState.initialized or AppState.adClosed. showSplash then
 * checks the enabled flag, AppState and the stored activity, loads a full-screen splash with a
 * three second timeout and puts its view into the given container.
 */
package com.norvidor.school.literacy.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norvidor.school.literacy.ad.AdSdkManager;
import com.norvidor.school.literacy.ad.AdSizeUtils;
import com.norvidor.school.literacy.ad.AppState;

/**
 * Ads of the main screen: initialises the ad SDK and shows the splash ad in a container.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private Activity activity;
    private boolean enabled = true;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call turns the instance back on, so a setEnabled(false) made for an earlier screen does
     * not carry over.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.enabled = true;
        if (AppState.adClosed) {
            return;
        }
        // When the SDK is already running, only the flag is set and the SDK is not started a
        // second time.
        if (TTAdSdk.isInitSuccess()) {
            AppState.initialized = true;
            return;
        }
        AdSdkManager.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                AppState.initialized = true;
            }

            @Override
            public void fail(int code, String msg) {
                // A failed start marks ads closed, and the adClosed checks in showSplash and in
                // BaseAdActivity then skip every load.
                AppState.adClosed = true;
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Loads a splash ad into the container; without one the container stays hidden.
     */
    public void showSplash(final FrameLayout container) {
        // activity stays null until init runs, so a call before init does nothing; a null splash
        // slot means this channel has no stored config yet.
        if (!enabled || AppState.adClosed || AppState.getSplashCodeId() == null || activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppState.getSplashCodeId())
                .setImageAcceptedSize(AdSizeUtils.getScreenWidth(activity), AdSizeUtils.getScreenHeight(activity))
                .build();
        AdSdkManager.getManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onTimeout() {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                container.removeAllViews();
                container.addView(ad.getSplashView());
                container.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }
}
