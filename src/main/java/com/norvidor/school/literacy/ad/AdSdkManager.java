/*
 * Starts the ad SDK and hands out its manager: init builds a config from the fixed app id and the
 * app_name string resource, then starts the SDK with App's context and reports the outcome through
 * the given callback, while getManager returns the SDK's manager that ad loaders are created from.
 */
package com.norvidor.school.literacy.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.R;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public final class AdSdkManager {
    private static final String AD_APP_ID = "5000001";

    private AdSdkManager() {
    }

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AD_APP_ID)
                .appName(App.getContext().getString(R.string.app_name))
                .build();
        TTAdSdk.init(App.getContext(), config, callback);
    }

    public static TTAdManager getManager() {
        return TTAdSdk.getAdManager();
    }
}
