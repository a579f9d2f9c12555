/*
 * Base for screens that show ads through the shared SDK manager, and every resume calls
 * loadOnResume for subclasses. showAd checks AppState's closed and initialized flags and the
 * AdTimer interval, stamps AdTimer.lastShownAt when an interstitial loads, and runs the follow-up
 * action after each outcome: skipped, failed or loaded. showBanner hides its container first and
 * shows it only once a banner view has arrived.
 */
package com.norvidor.school.literacy.common;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norvidor.school.literacy.ad.AdSdkManager;
import com.norvidor.school.literacy.ad.AdTimer;
import com.norvidor.school.literacy.ad.AppState;
import com.norvidor.school.literacy.base.BaseActivity;

import java.util.List;

/**
 * Screen with ads: an interstitial chance at most once per AdTimer interval, and a banner.
 */
public abstract class BaseAdActivity extends BaseActivity {
    private static final String INTERSTITIAL_CODE_ID = "947000001";
    private static final String BANNER_CODE_ID = "946000001";

    @Override
    protected void onResume() {
        super.onResume();
        loadOnResume();
    }

    /**
     * Runs on every resume, also after a return from a system settings screen.
     */
    protected void loadOnResume() {
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * Gives an interstitial its chance, then runs next (also when no ad is shown).
     */
    public void showAd(final Runnable next) {
        // The ad is skipped when ads are closed, when the SDK has not started, or when less than
        // AdTimer.intervalMs has passed since the last one; next still runs, so the caller's
        // action goes ahead without an ad.
        if (AppState.adClosed || !AppState.initialized || !AdTimer.isDue()) {
            if (next != null) {
                next.run();
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(INTERSTITIAL_CODE_ID).build();
        AdSdkManager.getManager().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The time is stamped when the ad loads, so the next interval counts from here;
                // next runs once the show call returns, because no close listener is set.
                AdTimer.lastShownAt = System.currentTimeMillis();
                ad.showFullScreenVideoAd(BaseAdActivity.this);
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * Fills the container with a banner; it stays hidden while there is none.
     */
    protected void showBanner(final ViewGroup container) {
        // The container is hidden before anything else, so a skipped or failed banner leaves no
        // empty space on the screen.
        container.setVisibility(View.GONE);
        if (AppState.adClosed || !AppState.initialized) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(BANNER_CODE_ID).build();
        AdSdkManager.getManager().createAdNative(this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is shown; a null or empty list leaves the
                // container hidden.
                if (ads != null && !ads.isEmpty()) {
                    container.removeAllViews();
                    container.addView(ads.get(0).getExpressAdView());
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
