/*
 * Robolectric tests for the video tab and its player: the list comes from a local stub server, and
 * a tap opens a player activity that streams and plays the chosen file. Setup points
 * AppConfig.ossUrl at that server before each activity is built, and teardown stops it. waitFor
 * drives the main looper while background requests finish. One test uses a bare socket that does
 * not answer until the activity is destroyed, then checks that the late reply does not crash the
 * request thread.
 */
package com.norvidor.school.literacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.school.literacy.activity.MainActivity;
import com.norvidor.school.literacy.activity.SimplePlayer;
import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.fragment.OssFileFragment;
import com.norvidor.school.literacy.util.oss.OssRequest;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    /**
     * Base URL of the stub store. The tests compare intent URLs against it as a prefix, and derive
     * other store URLs from it.
     */
    private String oss;

    @Before
    public void setUp() {
        // The value returned by StubServer.start is used as the port. It must be set before any
        // MainActivity is built, because the activity reads AppConfig.ossUrl while loading.
        oss = "http://127.0.0.1:" + stubs.StubServer.start(0) + "/oss/";
        AppConfig.ossUrl = oss;
    }

    @After
    public void tearDown() {
        stubs.StubServer.stop();
    }

    /**
     * Checks the condition before the first wait, so a condition that already holds costs nothing.
     * Otherwise it runs up to 200 rounds. Each round sleeps 30 ms of real time so network threads
     * can progress, then advances the main looper by 100 ms so their posted callbacks run. That is
     * about 6 s of real time before the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /**
     * Takes the RecyclerView from whichever attached fragment is an OssFileFragment. If the main
     * activity has not added that fragment, it throws an AssertionError instead of returning null.
     */
    private static RecyclerView grid(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OssFileFragment) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no video tab");
    }

    @Test
    public void tapOpensPlayerWithStoreUrl() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = grid(main);
        // The stub listing holds three entries. The rows fill in only after the request thread
        // answers and the looper runs the update, hence the wait.
        waitFor(() -> rv.getChildCount() == 3);
        // The grid shows a numbered display label, while the intent below carries the bare file
        // name without ".mp4".
        assertEquals("1. 认识数字", ((TextView) rv.getChildAt(0)).getText().toString());
        assertEquals("3. 拼音学习", ((TextView) rv.getChildAt(2)).getText().toString());

        rv.getChildAt(1).performClick();
        // A one-element array, because a lambda cannot assign to a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(SimplePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("02认识汉字", intent.getStringExtra("title"));
        String url = intent.getStringExtra("rawId");
        // The player gets a full URL under the store root, so the stream can be fetched directly
        // and checked byte for byte against the stub's file on disk.
        assertTrue(url.startsWith(oss));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/oss/video/幼小衔接学习识字/02认识汉字.mp4")),
                    in.readAllBytes());
        }

        // Without media info registered for this exact URL, ShadowMediaPlayer cannot prepare the
        // source. Here it gets 1000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        assertEquals("02认识汉字",
                ((QMUITopBarLayout) player.findViewById(R.id.topbar)).getTitleView().getText().toString());
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        // Playback starts asynchronously after preparation, so the test polls rather than checking
        // once.
        waitFor(video::isPlaying);
    }

    @Test
    public void failedListingLeavesGridEmpty() throws Exception {
        // Swapping the path segment sends the listing request to a path the stub does not serve
        // for it, so the listing is expected to fail.
        AppConfig.ossUrl = oss.replace("/oss/", "/none/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the loading dialog was shown and is closed again once the listing has failed
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof QMUITipDialog)
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof QMUITipDialog && d.isShowing()));
        // After the failure the adapter holds no items and no rows are laid out.
        RecyclerView rv = grid(main);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void leavingBeforeListingAnswersDoesNotCrash() throws Exception {
        // A bare socket with backlog 1 on loopback. It accepts the app's connection but sends
        // nothing until the test writes, which keeps the listing request blocked.
        try (ServerSocket store = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.ossUrl = "http://127.0.0.1:" + store.getLocalPort() + "/oss/";
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // accept returns once the activity's listing request has connected.
            try (Socket call = store.accept()) {
                // Finds the thread currently running OssRequest code, so its fate can be observed
                // after the activity is gone.
                Thread listing = WordCardsTest.threadIn(OssRequest.class);
                Throwable[] crash = new Throwable[1];
                // An uncaught exception in the request thread would otherwise only be logged.
                // Recording it lets the test fail on a crash.
                listing.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
                // The activity is destroyed while the request is still waiting for its answer.
                c.pause().stop().destroy();
                // A minimal valid reply: Content-Length 12 matches the 12 characters of the JSON
                // body with an empty files array.
                call.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 12\r\n\r\n{\"files\":[]}"
                        .getBytes(StandardCharsets.UTF_8));
                // Waits up to 10 s for the request thread to handle the late reply and end.
                listing.join(10000);
                assertFalse(listing.isAlive());
                assertNull(crash[0]);
            }
        }
    }

    @Test
    public void backLeavesFullScreenFirst() {
        // The URL is never fetched in this test. Only the full-screen toggle and back handling are
        // exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplePlayer.class)
                .putExtra("title", "t").putExtra("rawId", oss + "file/x.mp4");
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        ArrayList<View> button = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        // The test clicks the first match.
        video.findViewsWithText(button, "全屏", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertTrue(video.isFullScreen());
        // The first back press only leaves full screen; the activity stays open.
        player.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(player.isFinishing());
        // With full screen already left, a second back press finishes the activity.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
