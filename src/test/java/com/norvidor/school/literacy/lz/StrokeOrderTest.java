/*
 * Robolectric tests, with native graphics so views really paint, of BsActivity, the stroke-order
 * screen picked by a row (pos) and a cell (childpos) from the third tab of MainActivity. They
 * check the intents that row and cell taps send, and next and prev moving across rows. They also
 * check the writing itself by counting dark pixels in screen captures as the clock advances, then
 * matching the last frame against a freshly drawn ChineseCharacterView. Two tests stall row
 * loading by holding the activity's AssetManager monitor while they act.
 */
package com.norvidor.school.literacy.lz;

import static com.norvidor.school.literacy.WordCardsTest.tab;
import static com.norvidor.school.literacy.WordCardsTest.threadIn;
import static com.norvidor.school.literacy.WordCardsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.activity.BsActivity;
import com.norvidor.school.literacy.activity.MainActivity;
import com.norvidor.school.literacy.entity.FontStrokeDataBean;
import com.norvidor.school.literacy.fragment.PinyinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeOrderTest {
    static BsActivity open(int pos, int childpos) throws InterruptedException {
        Intent intent = new Intent().putExtra("pos", pos).putExtra("childpos", childpos);
        BsActivity a = Robolectric.buildActivity(BsActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getChildCount() > 0);
        return a;
    }

    /**
     * Moves the main-looper clock forward by ms and runs every task due by then; delayed animation
     * steps only run this way.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The view must be laid out first, because a zero width or height makes createBitmap throw.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Dark (written) pixels of the character view, counted in a picture of the whole screen. */
    static int dark(Bitmap screen, View v) {
        int[] at = new int[2];
        // Window coordinates fit the capture because it is drawn from the decor view, whose origin
        // is the window's.
        v.getLocationInWindow(at);
        int n = 0;
        for (int x = at[0]; x < at[0] + v.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + v.getHeight(); y++) {
                // The mask keeps the top bit of red, green and blue, so a pixel is dark only when
                // all three are below 128. For example, 0xFF333333 gives 0 and counts, while
                // 0xFF800000 gives 0x800000 and does not; alpha is ignored.
                n += (screen.getPixel(x, y) & 0x808080) == 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void rowAndCellTapsOpenBs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = tab(main, 2).findViewById(R.id.rv);
        waitFor(() -> rows.getChildCount() == 3);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click's work is posted to the main looper and must run before the started intent can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(BsActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(1, row.getIntExtra("pos", -1));
        assertFalse(row.hasExtra("childpos"));

        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cell = shadowOf(main).getNextStartedActivity();
        assertEquals(2, cell.getIntExtra("pos", -1));
        assertEquals(3, cell.getIntExtra("childpos", -1));
    }

    @Test
    public void leavingBeforeRowsLoadDoesNotCrash() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        Throwable[] crash = new Throwable[1];
        Thread loading;
        // The rows' reader waits for the assets until the tabs are gone.
        synchronized (c.get().getAssets()) {
            // Setup and teardown both finish while the loader is stuck, so it resumes into a
            // destroyed screen; it must then end within 10 s without throwing.
            c.setup();
            loading = threadIn(PinyinFragment.class);
            loading.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            c.pause().stop().destroy();
        }
        loading.join(10000);
        assertFalse(loading.isAlive());
        assertNull(crash[0]);
    }

    @Test
    public void nextWhileLoadingWaitsForTheRows() throws Exception {
        // There are no extras, and the next tap lands before any row is read; the test expects the
        // tap to be applied once the rows load, ending on row 0, cell 1.
        ActivityController<BsActivity> c = Robolectric.buildActivity(BsActivity.class, new Intent());
        BsActivity a = c.get();
        // The rows stay unread while the test holds the assets.
        synchronized (a.getAssets()) {
            c.setup();
            a.findViewById(R.id.qib_next).performClick();
            idle(1000);
        }
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getChildCount() > 0);
        assertEquals(0, a.getPos());
        assertEquals(1, a.getChildpos());
    }

    @Test
    public void nextAndPrevCrossRows() throws Exception {
        // Next from cell 4 of row 0 goes to cell 0 of row 1 and prev comes back, so cell 4 is
        // expected to be the last cell of row 0.
        BsActivity a = open(0, 4);
        a.findViewById(R.id.qib_next).performClick();
        idle(2000);
        assertEquals(1, a.getPos());
        assertEquals(0, a.getChildpos());
        a.findViewById(R.id.qib_prev).performClick();
        idle(2000);
        assertEquals(0, a.getPos());
        assertEquals(4, a.getChildpos());
    }

    @Test
    public void writesChosenCharacterStrokeByStroke() throws Exception {
        // Frames then run only as the test moves the clock, not all at once.
        ShadowChoreographer.setPaused(true);
        BsActivity a = open(2, 3);
        View screen = a.getWindow().getDecorView();
        ChineseCharacterView view = a.findViewById(R.id.character_view);
        int first = 0;
        // Polls in 50 ms steps, at most 100 of them (5 s), so first comes from the earliest frame
        // with any ink.
        for (int i = 0; i < 100 && first == 0; i++) {
            idle(50);
            first = dark(draw(screen), view);
        }
        idle(1000);
        Bitmap shot = draw(screen);
        int mid = dark(shot, view);
        // mkdirs comes first because FileOutputStream throws when the folder is missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/bs-strokes.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        idle(5000);
        int full = dark(draw(screen), view);
        // Strokes grow along their medians: a part of the first, then more, then all of them.
        assertTrue(first + " " + mid + " " + full, 0 < first && first < mid && mid < full);

        // The end state is "上" (row 2, cell 3) drawn whole.
        FontStrokeDataBean data = FontStrokeUtil.getInstance().query("上");
        // The fresh view gets the same strokes and medians and is laid out at the same size.
        // sameAs needs every pixel equal, so a stroke still unfinished on screen fails the check.
        ChineseCharacterView expected = new ChineseCharacterView(a);
        expected.setStrokes(data.getStrokes());
        expected.setMedians(data.getMedians());
        expected.layout(0, 0, view.getWidth(), view.getHeight());
        assertTrue(draw(expected).sameAs(draw(view)));
    }

    @Test
    public void characterWithoutStrokesToasts() throws Exception {
        // remove returns the dropped bean, which finally puts back so that later tests still find
        // the character.
        FontStrokeDataBean kept = StrokeDataManager.getInstance().getData().remove("上");
        try {
            open(2, 3);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("很抱歉，上暂时还不会写", ShadowToast.getTextOfLatestToast());
        } finally {
            StrokeDataManager.getInstance().getData().put("上", kept);
        }
    }
}
