// Stand-in for Pangle's TTAdSdk (not served by a registry): ad-free SDK, every ad load fails with "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Pangle's "no ad filled" error code. */
    private static final int NO_AD = 20001;
    /**
     * Every load fails, posted to the main looper; Pangle's SDK would request ads instead.
     */
    private static final TTAdNative NO_ADS = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            post(() -> listener.onError(NO_AD, "no ad"));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_AD, "no ad"));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            post(() -> listener.onError(NO_AD, "no ad"));
        }
    };
    private static final TTAdManager MANAGER = context -> NO_ADS;
    private static volatile boolean initSuccess;

    private TTAdSdk() {
    }

    /**
     * Always succeeds, ignoring context and config; Pangle's SDK can call fail.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        if (callback != null) {
            post(callback::success);
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
