/*
 * Turns the display metrics of the given context into ad slot sizes: the raw pixel width and
 * height, and the width in dp.
 */
package com.norvidor.school.literacy.ad;

import android.content.Context;

/**
 * Screen sizes for ad slots.
 */
public final class AdSizeUtils {
    private AdSizeUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * Divides by the display density; for example 1080 px at density 3.0 gives 360 dp.
     */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
