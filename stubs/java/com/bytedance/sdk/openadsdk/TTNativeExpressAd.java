// Stand-in for Pangle's TTNativeExpressAd (not served by a registry): a banner ad view.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
