package com.norvidor.school.literacy.util;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * Sets up the HTTP layer that the RxHttp requests go through; their relative urls resolve
 * against AppConfig.baseUrl.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Application application) {
        // 10 s connect and read timeouts apply to every RxHttp request. Run this before the first
        // one.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttpPlugins.init(client);
    }
}
