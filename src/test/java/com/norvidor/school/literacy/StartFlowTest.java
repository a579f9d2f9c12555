/*
 * Tests the start of the app against StubServer: the privacy dialog, the launcher's config request
 * and its effect on ads, and the four tabs of the main screen. setUp points the base and store
 * urls at a freshly started server and resets AppState and AdTimer, so every test begins with ads
 * open, the app uninitialized and a zero interval. tearDown stops the server and drops the data
 * folder property set by configRules.
 */
package com.norvidor.school.literacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.norvidor.school.literacy.activity.LauncherActivity;
import com.norvidor.school.literacy.activity.MainActivity;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.activity.StartActivity;
import com.norvidor.school.literacy.ad.AdTimer;
import com.norvidor.school.literacy.ad.AppState;
import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.fragment.MineFragment;
import com.norvidor.school.literacy.fragment.OssFileFragment;
import com.norvidor.school.literacy.fragment.PinyinFragment;
import com.norvidor.school.literacy.fragment.WordCategoryFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Before
    public void setUp() {
        AppConfig.baseUrl = "http://127.0.0.1:" + StubServer.start(0) + "/";
        AppConfig.ossUrl = AppConfig.baseUrl + "oss/";
        AppState.adClosed = false;
        AppState.initialized = false;
        AdTimer.intervalMs = 0;
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("stubs.data");
    }

    private static void assertOpens(Activity a, Class<?> screen) throws InterruptedException {
        Intent next = null;
        // Tries up to 200 times. Each try sleeps 30 ms of real time and advances the main looper
        // by 100 ms, then checks for a started activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen must also close itself after starting the next one.
        assertTrue(a.isFinishing());
    }

    private static void launch() throws InterruptedException {
        assertOpens(Robolectric.buildActivity(LauncherActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void privacyDialogOnFirstLaunchOnly() throws Exception {
        StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView text = d.findViewById(R.id.privacy_content);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first span opens type 1, the user agreement, and the second opens type 0, the
        // privacy policy, which is the order PrivacyDialog links them in.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(s).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(1 - i, page.getIntExtra("type", -1));
        }
        // Disagreeing closes StartActivity without starting anything and saves nothing, so the
        // next StartActivity below shows the dialog again.
        d.findViewById(R.id.privacy_disagree).performClick();
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());

        s = Robolectric.buildActivity(StartActivity.class).setup().get();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.privacy_agree).performClick();
        assertFalse(d.isShowing());
        assertOpens(s, LauncherActivity.class);

        // With the agreement saved, a third start goes straight to the launcher and shows no new
        // dialog, so the latest dialog is still d.
        assertOpens(Robolectric.buildActivity(StartActivity.class).setup().get(), LauncherActivity.class);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void launcherReachesMainWithBackendAndAfterFailures() throws Exception {
        launch();
        // The first launch stores the config key from the server's answer and closes the ads.
        assertEquals("literacy_huawei", AppState.getConfigKey());
        assertTrue(AppState.adClosed);
        // The second launch asks for the stored channel key, whose vacation is 1.
        launch();
        // A vacation of 1 gives an interval of 60000 ms.
        assertEquals(60000L, AdTimer.intervalMs);

        // With the server down the launcher still reaches MainActivity, and the interval keeps its
        // preset 0.
        StubServer.stop();
        AdTimer.intervalMs = 0;
        launch();
        assertEquals(0L, AdTimer.intervalMs);
    }

    @Test
    public void configRules() throws Exception {
        Path dir = Files.createTempDirectory("config");
        System.setProperty("stubs.data", dir.toString());
        // Stores "k" as the key, so each launch asks for the "k" entry written below.
        AppState.setHuaweiConfig("k");
        // status, huawei entry, closeAd, vacation -> adClosed, interval (7 = left unchanged)
        Object[][] cases = {
                {"0", "1.1", 0, 2, true, 120000L},
                {"1", "1.1", 0, 1, false, 60000L},
                {"1", "1.1", -1, 2, true, 30000L},
                {"1", "k", 1, 0, true, 120000L},
                {"1", "k", -1, 3, false, 7L},
        };
        for (Object[] c : cases) {
            // The first case writes {"k": {"code": 200, "closeAd": 0, "vacation": 2, "obj":
            // {"status": "0", "huawei": "1.1"}}} into the folder named by stubs.data.
            Files.writeString(dir.resolve("config.json"), "{\"k\": {\"code\": 200, \"closeAd\": " + c[2] + ", \"vacation\": "
                    + c[3] + ", \"obj\": {\"status\": \"" + c[0] + "\", \"huawei\": \"" + c[1] + "\"}}}");
            // adClosed starts as the opposite of the expected value and the interval starts at 7,
            // so each assertion shows what the launch itself wrote.
            AppState.adClosed = !(Boolean) c[4];
            AdTimer.intervalMs = 7;
            launch();
            assertEquals(c[4], AppState.adClosed);
            assertEquals(c[5], AdTimer.intervalMs);
        }
    }

    @Test
    public void mainShowsFourTabs() {
        // With ads on, the splash is asked of the ad SDK, whose "no ad" answer hides the container.
        AppState.setHuaweiConfig("k");
        // Only create runs. The ad answer and AppState.initialized come from work that the looper
        // idle below lets finish.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).create().get();
        View ad = m.findViewById(R.id.adContainer);
        // The container is made visible first, so GONE afterwards can only come from the ad SDK's
        // answer.
        ad.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(AppState.initialized);
        QMUITabSegment tabs = m.findViewById(R.id.tabSegment);
        QMUIViewPager pager = m.findViewById(R.id.pager);
        String[] titles = {"视频", "识字", "笔顺", "我的"};
        Class<?>[] pages = {OssFileFragment.class, WordCategoryFragment.class, PinyinFragment.class, MineFragment.class};
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            // getItem builds a new fragment for each index. Only its class is compared.
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // Selecting the fourth tab must move the pager to the same index.
        tabs.selectTab(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, pager.getCurrentItem());
    }
}
