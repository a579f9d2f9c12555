package com.norvidor.school.literacy;

import android.app.Application;
import android.content.Context;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.lz.StrokeDataManager;
import com.norvidor.school.literacy.util.AppInitializer;
import com.qmuiteam.qmui.arch.g_2;
import com.umeng.commonsdk.UMConfigure;

import f.b.a.j_2;

import org.litepal.LitePal;

public class App extends Application {

    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so instance is still null at this point.
        e.o.a.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext() is non-null for the initializers below. It returns null
        // before onCreate.
        instance = this;
        j_2.i(true);
        g_2.d(this);
        AppInitializer.init(this);
        LitePal.initialize(this);
        StrokeDataManager.getInstance().init();
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }

}
