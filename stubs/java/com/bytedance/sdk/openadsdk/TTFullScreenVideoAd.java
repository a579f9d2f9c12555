// Stand-in for Pangle's TTFullScreenVideoAd (not served by a registry): an interstitial video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}
