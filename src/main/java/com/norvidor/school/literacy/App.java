/*
 * Application class that stores itself in a static field for global access and initializes
 * libraries at process start. attachBaseContext installs MultiDex before onCreate runs. onCreate
 * sets the instance first, then sets up scoped storage for permissions, the swipe-back manager,
 * AppInitializer, LitePal and StrokeDataManager, and pre-initializes analytics with the channel
 * string.
 */
package com.norvidor.school.literacy;

import android.app.Application;
import android.content.Context;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.lz.StrokeDataManager;
import com.norvidor.school.literacy.util.AppInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {

    private static App instance;

    /**
     * Null until onCreate has run.
     */
    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);
        LitePal.initialize(this);
        StrokeDataManager.getInstance().init();
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }

}
