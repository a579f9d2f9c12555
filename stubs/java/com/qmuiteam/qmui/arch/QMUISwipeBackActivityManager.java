// Stand-in for QMUI's QMUISwipeBackActivityManager (not served by a registry): App only initialises it,
// and nothing here reads QMUI's activity stack, so init keeps nothing.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
