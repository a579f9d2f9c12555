/*
 * The server and AppConfig urls are set up before any activity runs, because the screens read
 * AppConfig when they load. open builds an activity through setup and lets it settle. next waits
 * for the intent that the activity started. waitFor moves both real time and the main looper
 * forward, so background requests can finish and their posted results run. show renders a view
 * tree to text and a PNG.
 */
package com.norvidor.school.literacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.school.literacy.config.AppConfig;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * The start: not a test (its name keeps it out of the default run). It starts the stand-in
 * servers on loopback, opens the manifest's launcher activity with the real App, agrees to the
 * privacy dialog, follows the launcher to the main screen and opens the four tabs, printing what
 * each screen shows and saving a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // StubServer.start(0) returns the port the url uses. The base url, the store url and the
        // pay url all point at it.
        String base = "http://127.0.0.1:" + StubServer.start(0) + "/";
        AppConfig.baseUrl = base;
        AppConfig.ossUrl = base + "oss/";
        AppConfig.payUrl = base + "pay/unifiedorder";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity comes from the manifest through the package manager, and the first
        // match is used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity start = open(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        // The first screen shows the privacy dialog on a fresh run. Agreeing makes it start the
        // next activity.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.privacy_agree).performClick();
        Activity launcher = open(next(start));
        show("launcher", launcher.getWindow().getDecorView());
        Activity main = open(next(launcher));
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.selectTab(i);
            // Each tab gets 1.5 s to load its content from the server before its screenshot.
            waitFor(1500);
            show("tab " + (i + 1), main.getWindow().getDecorView());
        }
        StubServer.stop();
    }

    /**
     * The activity class comes from the intent's component name. setup runs create, start and
     * resume before the 500 ms wait.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(500);
        return activity;
    }

    /**
     * Polls up to 100 times with 100 ms each, so about 10 s, before giving up.
     */
    private static Intent next(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            waitFor(100);
        }
        throw new IllegalStateException(from.getClass().getSimpleName() + " opened nothing");
    }

    private static void waitFor(long millis) throws InterruptedException {
        // Runs in 50 ms steps. For example, 1500 ms takes 30 steps, each with a real sleep for
        // worker threads and a 50 ms looper advance for posted and delayed main-thread work.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void show(String name, View root) throws Exception {
        // 1080 by 1920 pixels equals the configured 360dp by 640dp at the 3x xxhdpi scale.
        int width = 1080, height = 1920;
        // Measuring and laying out first gives every view a size, which drawing and the visibility
        // check in collect both need.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + ":" + text);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, "tab 1" becomes target/start-tab-1.png. The target folder must already
        // exist.
        String file = "target/start-" + name.replace(' ', '-') + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or fully off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A TextView gives its text and any other view gives its content description. Empty values
        // are left out.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && shown.length() > 0) {
            text.append(" [").append(shown).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
