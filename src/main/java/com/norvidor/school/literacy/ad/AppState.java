package com.norvidor.school.literacy.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.config.AppConfig;

/**
 * Ad and session state of the running app. The per-store configs from the backend are kept across
 * launches; the entry of this build's channel gives the config key and enables the splash slot.
 */
public final class AppState {
    /**
     * Process-wide flags that are not persisted. adClosed switches off every ad slot, and
     * initialized is set once the ad SDK has started.
     */
    public static boolean adClosed = false;
    public static boolean initialized = false;
    // 会员限制
    public static boolean limited = false;
    public static int meizuFlag = 0;
    public static int baiduFlag = 0;
    public static int vacation = 0;
    public static int sessionCount = 0;
    public static int sessionExtraCount = 0;

    private AppState() {
    }

    /**
     * All stored state lives in the private "app_state" preferences. apply() writes to disk in the
     * background.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    private static void put(String name, String value) {
        prefs().edit().putString(name, value).apply();
    }

    /**
     * The key is the channel string resource, so each build reads its own store's entry. It is
     * null while nothing was stored.
     */
    private static String channelConfig() {
        return prefs().getString(App.getContext().getString(R.string.channel), null);
    }

    /**
     * The stored config of this build's channel, or "1" while none is stored.
     */
    public static String getConfigKey() {
        String config = channelConfig();
        // An empty stored string counts as missing too.
        return TextUtils.isEmpty(config) ? "1" : config;
    }

    /**
     * The splash slot, only once the channel has a config.
     */
    public static String getSplashCodeId() {
        // The same emptiness test as getConfigKey, so the splash slot and the config key switch on
        // together.
        return TextUtils.isEmpty(channelConfig()) ? null : AppConfig.splashCodeId;
    }

    public static void setAppName(String appName) {
        put("appName", appName);
    }

    public static void setHuaweiConfig(String config) {
        put("huawei", config);
    }

    public static void setVivoConfig(String config) {
        put("vivo", config);
    }

    public static void setXiaomiConfig(String config) {
        put("xiaomi", config);
    }

    public static void setOppoConfig(String config) {
        put("oppo", config);
    }
}
