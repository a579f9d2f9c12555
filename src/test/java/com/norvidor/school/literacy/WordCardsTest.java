/*
 * Robolectric tests for the word-card screens: opening a category from the main tab, what a card
 * shows, which audio asset plays, and moving between cards. It also covers how the media player
 * behaves when its clip cannot be opened. The static helpers are shared by other tests: waitFor
 * drives the looper, and threadIn locates a background thread by the code it runs. Media playback
 * is faked through ShadowMediaPlayer, and tearDown resets DataSource so a transform set in one
 * test does not reach the next.
 */
package com.norvidor.school.literacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.school.literacy.activity.FlashcardsActivity;
import com.norvidor.school.literacy.activity.MainActivity;
import com.norvidor.school.literacy.adapter.PagerFragmentAdapter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WordCardsTest {
    /**
     * Runs up to 200 rounds while the condition is false. Each round sleeps 20 ms so other threads
     * progress, then advances the main looper by 100 ms. The condition is evaluated once more for
     * the final assert, so it must not consume state.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The thread that runs code of the given class, once it has got there. */
    public static Thread threadIn(Class<?> type) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart. A thread counts once any frame of its stack belongs
        // to the class. The prefix match also catches nested and anonymous classes such as Type$1.
        // If several threads match, whichever the stack-trace map yields first is returned.
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith(type.getName())) {
                        return t.getKey();
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no thread in " + type);
    }

    /** Builds MainActivity, selects the tab and returns the fragment's root view. */
    public static View tab(MainActivity main, int index) {
        // Selecting the tab through the segment moves the pager. The looper must then idle so the
        // page's fragment is created and its view inflated before it is read.
        ViewPager pager = main.findViewById(R.id.pager);
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PagerFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The characters of the shown card, each followed by its pinyin. */
    static String card(Activity a) {
        // Only laid-out children are read. A card of two characters gives two rows, so the result
        // is "苹píng果guǒ".
        RecyclerView rv = a.findViewById(R.id.rv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            s.append(((TextView) v.findViewById(R.id.tv)).getText()).append(((TextView) v.findViewById(R.id.py)).getText());
        }
        return s.toString();
    }

    static FlashcardsActivity open(Intent intent) throws InterruptedException {
        FlashcardsActivity a = Robolectric.buildActivity(FlashcardsActivity.class, intent).setup().get();
        // The card list fills asynchronously, so callers receive the activity only once at least
        // one row exists.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getChildCount() > 0);
        return a;
    }

    @After
    public void tearDown() {
        // Clears the file-descriptor transform installed below, so later tests see ordinary data
        // sources.
        DataSource.reset();
    }

    @Test
    public void categoryOpensCardsThatShowPlayAndCycle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 holds the category grid. Position 0 is the first category.
        RecyclerView categories = tab(main, 1).findViewById(R.id.recycler_main2);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click posts the navigation, so the looper must run before the started intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashcardsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("水果", intent.getStringExtra("paramsTitle"));
        // The category is passed as a drawable resource id, which the cards screen uses as its
        // key.
        assertEquals(R.mipmap.ic_main2_item01, intent.getIntExtra("paramsType", 0));

        // The player is keyed by the clip's offset in the APK, so it tells which asset is played.
        DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
        // Every source gets 500 ms of duration and no preparation delay, so playback can start
        // right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        FlashcardsActivity a = open(intent);
        assertEquals("苹píng果guǒ", card(a));
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The expected offset is read from the same asset the first card should play, so a wrong
        // clip gives a different data source.
        long offset = a.getAssets().openFd("audio/pingguo.wav").getStartOffset();
        assertEquals(DataSource.toDataSource("at " + offset), shadowOf(player).getDataSource());
        ImageView picture = a.findViewById(R.id.iv_card);
        // The picture loads asynchronously, unlike the text rows.
        waitFor(() -> picture.getDrawable() != null);

        // Prev on the first card moves to a different card instead of staying put. Next then
        // brings back the first card.
        a.findViewById(R.id.qib_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西xī瓜guā", card(a));
        a.findViewById(R.id.qib_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("苹píng果guǒ", card(a));
    }

    @Test
    public void unknownKeyReadsWild() throws Exception {
        // 12345 is not a category resource id, so the screen falls back to a default deck whose
        // first card is checked below.
        Intent intent = new Intent().putExtra("paramsTitle", "?").putExtra("paramsType", 12345);
        assertEquals("老lǎo虎hǔ", card(open(intent)));
    }

    @Test
    public void unopenedClipLetsScreenPauseAndPlayAgain() throws Exception {
        // A call that the player's state doesn't allow fails the test, as it throws on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Without media info the first card's clip can't be opened.
        ActivityController<FlashcardsActivity> c = Robolectric.buildActivity(FlashcardsActivity.class, new Intent()).setup();
        FlashcardsActivity a = c.get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getChildCount() > 0);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer")).getState());
        // Pausing and resuming with a player that never opened is expected to release it and clear
        // the field rather than issue a call its state forbids.
        c.pause().resume();
        assertNull(ReflectionHelpers.getField(a, "mediaPlayer"));

        // Now that sources can be prepared, tapping the picture must create a fresh player and
        // start it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        a.findViewById(R.id.iv_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
