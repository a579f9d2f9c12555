/*
 * Splash activity that uses a remote config to decide whether to show a full-screen ad before
 * opening MainActivity. initViews resets session counters and sends one of two config requests.
 * Each request writes flags into the static AppState and AdTimer, retries on error, and then calls
 * scheduleAdFlow. scheduleAdFlow waits one second, then either opens MainActivity directly when
 * ads are closed or initializes the ad SDK and loads a splash ad into mSplashContainer. SDK init
 * failure, load error, timeout, skip and the ad running out of time each open MainActivity.
 */
package com.norvidor.school.literacy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ad.AdTimer;
import com.norvidor.school.literacy.ad.AppState;
import com.norvidor.school.literacy.ad.AdSdkManager;
import com.norvidor.school.literacy.ad.AdSizeUtils;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    /**
     * Starts at 1 and is shared by both config fetchers. onError retries while the count is 1 or
     * 2, so there are at most three attempts: error at 1 goes to 2, error at 2 goes to 3, and
     * error at 3 proceeds without config.
     */
    private int retryCount = 1;

    private boolean shrinkSplash = false;

    /**
     * Finishes the splash so it is not left behind MainActivity. The overridden finish also
     * removes the exit animation.
     */
    private void openMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Posts the config key as a form field. RxLife delivers the result on the main thread, bound
     * to this activity's lifecycle.
     */
    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppState.getConfigKey());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(LauncherActivity.this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel it) {
                        if (it.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> splashConfig = it.getObj();
                            if (splashConfig != null) {
                                String status = splashConfig.get("status");
                                // Status "0" combined with a "1.1" entry under this app's channel
                                // name closes ads outright.
                                if ("0".equals(status) && "1.1".equalsIgnoreCase(splashConfig.get(getString(R.string.channel)))) {
                                    AppState.adClosed = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    boolean isTipHave = "1.1".equalsIgnoreCase(splashConfig.get(getString(R.string.channel)));
                                    // For two specific channel values, when closeAd is not -1,
                                    // closeAd == 1 decides. Otherwise ads close exactly when the
                                    // channel's entry equals "1.1", ignoring case. For example,
                                    // another channel with entry "1.1" and closeAd 0 closes ads.
                                    if (it.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                        AppState.adClosed = isTipHave;
                                    } else {
                                        AppState.adClosed = it.getCloseAd() == 1;
                                    }
                                }
                                String meizuAppKey = splashConfig.get("meizu");
                                if (!TextUtils.isEmpty(meizuAppKey)) {
                                    // A non-numeric value is logged and leaves the earlier flag
                                    // value in place.
                                    try {
                                        AppState.meizuFlag = Integer.parseInt(meizuAppKey);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String baiduAppKey = splashConfig.get("baidu");
                                if (!TextUtils.isEmpty(baiduAppKey)) {
                                    try {
                                        AppState.baiduFlag = Integer.parseInt(baiduAppKey);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                AppState.vacation = it.getVacation();
                                // Interval rules: status "0" forces 120000 ms and resets vacation
                                // to 0. Otherwise vacation 0 gives 120000, 1 gives 60000 and 2
                                // gives 30000. Any other vacation value leaves AdTimer.intervalMs
                                // unchanged.
                                if ("0".equals(status)) {
                                    AdTimer.intervalMs = 120000;
                                    AppState.vacation = 0;
                                } else if (AppState.vacation == 0) {
                                    AdTimer.intervalMs = 120000L;
                                } else if (AppState.vacation == 1) {
                                    AdTimer.intervalMs = 60000L;
                                } else if (AppState.vacation == 2) {
                                    AdTimer.intervalMs = 30000L;
                                }
                            } else {
                                // With no config map, or a non-success code below, only closeAd
                                // decides: 1 closes ads and any other value opens them.
                                AppState.adClosed = it.getCloseAd() == 1;
                            }

                        } else {
                            AppState.adClosed = it.getCloseAd() == 1;
                        }
                        // Runs after every delivered response, whether it succeeded or not.
                        scheduleAdFlow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once retries are used up, the flow continues with whatever AppState
                        // already holds.
                        if (retryCount > 2) {
                            scheduleAdFlow();
                        } else {
                            ++retryCount;
                            fetchAdConfig();
                        }
                    }
                });
    }

    /**
     * Analytics is fully initialized only on the path where ads are not closed.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdSdkAndShow() {
        // adClosed is read when the delayed post fires, after a config response, or after retries
        // ran out.
        if (AppState.adClosed) {
            openMainActivity();
        } else {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            // When the SDK is already initialized, loading starts at once. Otherwise it starts
            // from the init callback, and an init failure marks ads closed before leaving.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AppState.adClosed = true;
                        openMainActivity();
                    }
                });
            }
        }
    }

    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The express size is given in dp (screen width, and height converted from pixels), while
        // the image size is given in raw pixels.
        float widthPixels = AdSizeUtils.getScreenWidthDp(this);
        int sw = AdSizeUtils.getScreenWidth(this);
        int sh = AdSizeUtils.getScreenHeight(this);
        float expressHeight = AdSizeUtils.pxToDp(this, sh);
        if (shrinkSplash) {
            // Both heights are cut to four fifths. For example, 2400 px becomes 1920 px.
            expressHeight = expressHeight * 4 / 5f;
            sh = (int) (sh * 4 / 5f);
        }
        TTAdNative tTAdNative = AdSdkManager.getManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppState.getSplashCodeId())
                .setExpressViewAcceptedSize(widthPixels, expressHeight)
                .setImageAcceptedSize(sw, sh)
                .setDownloadType(AppState.vacation == 2 ? 0 : 1)
                .build();
        tTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                openMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (null == ad) {
                    return;
                }
                View splashView = ad.getSplashView();
                // The ad view is attached only when it exists, the container is bound and the
                // activity is not finishing; in every other case MainActivity opens.
                if (null != splashView && null != mSplashContainer && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads are marked closed, the ad stays visible, but the container and the ad
                    // view no longer take clicks.
                    if (AppState.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                } else {
                    openMainActivity();
                }
                // Only skip and time-over move on to MainActivity; clicks and shows are just
                // logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        openMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        openMainActivity();
                    }
                });
                // A download listener is attached only for interaction type 4. It does nothing
                // beyond setting downloadActive on the first progress callback.
                if (ad.getInteractionType() == 4) {

                    ad.setDownloadListener(new TTAppDownloadListener() {
                        //是否激活
                        boolean downloadActive;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!downloadActive) {
                                downloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {


                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                openMainActivity();
            }
        }, 3000);
    }

    /**
     * Same flow as fetchAdConfig, but keyed by the package name. It also stores the app name and
     * the per-channel configs in AppState. Its closing decision has no status "0" shortcut, and it
     * shares retryCount with fetchAdConfig.
     */
    private void fetchConfigByPackage() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.norvidor.school.literacy");
        request.asClass(AdConfigModel.class).to(RxLife.toMain(LauncherActivity.this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel it) {
                        if (it.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> splashConfig = it.getObj();
                            if (splashConfig != null) {
                                AppState.setAppName(splashConfig.get("appName"));
                                AppState.setHuaweiConfig(splashConfig.get("huawei"));
                                AppState.setVivoConfig(splashConfig.get("vivo"));
                                AppState.setXiaomiConfig(splashConfig.get("xiaomi"));
                                AppState.setOppoConfig(splashConfig.get("oppo"));
                                String channel = getString(R.string.channel);
                                boolean isTipHave = "1.1".equalsIgnoreCase(splashConfig.get(getString(R.string.channel)));
                                // The same channel rule as in fetchAdConfig: for the two named
                                // channels a closeAd other than -1 decides, and otherwise a "1.1"
                                // channel entry closes ads.
                                if (it.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                    AppState.adClosed = isTipHave;
                                } else {
                                    AppState.adClosed = it.getCloseAd() == 1;
                                }
                                AppState.vacation = it.getVacation();
                                // Same interval table as fetchAdConfig, but it reads status
                                // directly from the map.
                                if ("0".equals(splashConfig.get("status"))) {
                                    AdTimer.intervalMs = 120000;
                                    AppState.vacation = 0;
                                } else if (AppState.vacation == 0) {
                                    AdTimer.intervalMs = 120000L;
                                } else if (AppState.vacation == 1) {
                                    AdTimer.intervalMs = 60000L;
                                } else if (AppState.vacation == 2) {
                                    AdTimer.intervalMs = 30000L;
                                }
                                String meizuAppKey = splashConfig.get("meizu");
                                if (!TextUtils.isEmpty(meizuAppKey)) {
                                    try {
                                        AppState.meizuFlag = Integer.parseInt(meizuAppKey);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String baiduAppKey = splashConfig.get("baidu");
                                if (!TextUtils.isEmpty(baiduAppKey)) {
                                    try {
                                        AppState.baiduFlag = Integer.parseInt(baiduAppKey);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AppState.adClosed = it.getCloseAd() == 1;
                            }
                        } else {
                            AppState.adClosed = it.getCloseAd() == 1;
                        }
                        scheduleAdFlow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            scheduleAdFlow();
                        } else {
                            ++retryCount;
                            fetchConfigByPackage();
                        }
                    }
                });
    }

    private void scheduleAdFlow() {
        // With no splash code id there is nothing to load, so ads are forced closed before the
        // flow continues.
        if (TextUtils.isEmpty(AppState.getSplashCodeId())) {
            AppState.adClosed = true;
        }
        // The one-second delay runs on the main looper, so initAdSdkAndShow runs on the UI thread.
        new Handler(getMainLooper()).postDelayed(this::initAdSdkAndShow, 1000L);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once, with no config
        // request and no ad.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both session counters are reset on each real launch.
        AppState.sessionCount = 0;
        AppState.sessionExtraCount = 0;

        // The config key "1", or a missing splash code id, selects the package-keyed request; any
        // other key uses fetchAdConfig.
        if ("1".equals(AppState.getConfigKey()) || TextUtils.isEmpty(AppState.getSplashCodeId())) {
            fetchConfigByPackage();
        } else {
            fetchAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the one in openMainActivity, so leaving the splash
        // has no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removes the ad view before destruction; the null check covers a container that was never
        // bound.
        if (null != mSplashContainer) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
}
