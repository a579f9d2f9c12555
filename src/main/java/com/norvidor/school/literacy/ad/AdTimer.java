package com.norvidor.school.literacy.ad;

/**
 * Spacing of interstitial ads: at most one per interval, counted from the last one shown.
 */
public final class AdTimer {
    /**
     * 120000 ms is two minutes between shown interstitials.
     */
    public static long intervalMs = 120000L;
    public static long lastShownAt = 0L;

    private AdTimer() {
    }

    /**
     * A lastShownAt of 0 makes the first check due.
     */
    public static boolean isDue() {
        return System.currentTimeMillis() - lastShownAt >= intervalMs;
    }
}
