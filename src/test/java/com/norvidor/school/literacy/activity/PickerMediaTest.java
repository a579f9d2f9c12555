/*
 * Robolectric tests for the media picker. They cover loading pictures, audio or video from a fake
 * MediaStore provider, and showing durations for video. They also check minimum and maximum
 * selection limits, single-choice replacement of a preselection, returning the picks as a result,
 * and the prompt shown when all-files access is missing. media() installs the provider before each
 * test, and open() builds the activity with a given access mode, parameter and preselection. The
 * remaining helpers lay out the list, click cells and read the text of the latest dialog.
 */
package com.norvidor.school.literacy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.adapter.MediaPickerAdapter;
import com.norvidor.school.literacy.entity.MediaModel;
import com.norvidor.school.literacy.entity.PickerMediaParameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {
    /**
     * Set by open(). Every helper reads views from the activity built last.
     */
    private PickerMediaActivity activity;

    @Before
    public void media() {
        // MediaStore rows: path and duration per kind (content://media/external/<kind>/media)
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] cols, String s, String[] a, String order) {
                MatrixCursor c = new MatrixCursor(cols);
                String kind = uri.getPathSegments().get(1);
                for (int i = 0; i < 3; i++) {
                    // The row values are the path, such as "/sdcard/video1", then a duration of
                    // 65000 × (i+1) ms: 65000, 130000 and 195000. They are cut to the projection's
                    // length, so a one-column query gets only the path, and more than two columns
                    // would throw.
                    c.addRow(Arrays.asList("/sdcard/" + kind + i, 65000 * (i + 1)).subList(0, cols.length).toArray());
                }
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private void open(boolean access, PickerMediaParameter p, MediaModel... picked) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers "sdcard" as an external storage directory. Whether access is granted is
        // controlled only by the app-op mode set next.
        ShadowEnvironment.addExternalDir("sdcard");
        // All-files access is granted or refused through the MANAGE_EXTERNAL_STORAGE app-op for
        // this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), access ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra(PickerMediaParameter.PICKER_MEDIA, p)
                .putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, new ArrayList<>(Arrays.asList(picked)));
        activity = Robolectric.buildActivity(PickerMediaActivity.class, i).setup().get();
        // Always runs at least 10 rounds, so an activity without access has time to settle into
        // its empty state. With access it keeps going, up to 40 rounds, until the list has items.
        for (int n = 0; n < 40 && (n < 10 || access && adapter().getItemCount() == 0); n++) {
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private MediaPickerAdapter adapter() {
        return (MediaPickerAdapter) recycler().getAdapter();
    }

    private RecyclerView recycler() {
        return activity.findViewById(R.id.recycler_picker_media);
    }

    private View cell(int pos) {
        RecyclerView r = recycler();
        // Forces a measure and layout so view holders exist. A position that does not fit within
        // 2000 px has no holder, and the call fails with a NullPointerException.
        r.measure(800, 2000);
        r.layout(0, 0, 800, 2000);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tap(int pos) {
        cell(pos).performClick();
        // Idling runs anything the click posted, such as a tip dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one has been dismissed, so a stale
        // tip is not read.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : null;
    }

    /**
     * Depth-first search for the first text. A TextView returns its text even if empty, but a
     * parent skips empty results and keeps searching its other children.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null && !t.isEmpty()) return t;
        }
        return null;
    }

    private void topBarRight() {
        // Taps the submit action in the top bar.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosShowWithDuration() {
        open(true, new PickerMediaParameter().video());
        assertEquals(3, adapter().getItemCount());
        MediaModel m = adapter().getItem(1);
        // Video items carry flag 2, and pictures carry flag 0 (see the next test).
        assertEquals(2, m.getFlag());
        assertEquals("/sdcard/video1", m.getPath());
        TextView tv = cell(1).findViewById(R.id.tv_item);
        assertEquals(View.VISIBLE, tv.getVisibility());
        // Row 1 has a duration of 130000 ms, which is 2 minutes 10 seconds and shows as "02:10".
        assertEquals("02:10", tv.getText().toString());
        assertEquals(View.VISIBLE, recycler().getVisibility());
    }

    @Test
    public void picturesLimitHintsAndSubmit() {
        // Minimum and maximum are both 2, so exactly two pictures must be chosen.
        open(true, new PickerMediaParameter().picture().min(2).max(2));
        assertEquals(0, adapter().getItem(0).getFlag());
        assertEquals(View.GONE, cell(0).findViewById(R.id.tv_item).getVisibility());
        topBarRight();
        // Submitting with nothing selected shows a tip instead of finishing.
        assertEquals("请选择图片", tip());
        tap(0);
        topBarRight();
        // One picture is below the minimum of 2.
        assertEquals("最少2张图片", tip());
        tap(1);
        tap(2);
        // A third tap over the maximum is refused with a tip, and cell 2 stays unchecked.
        assertEquals("最多2张图片", tip());
        assertFalse(((CheckBox) cell(2).findViewById(R.id.cb_item)).isChecked());
        topBarRight();
        assertTrue(activity.isFinishing());
        // The picker finishes with result code 1000, and the picks come back in the order they
        // were tapped.
        assertEquals(1000, shadowOf(activity).getResultCode());
        ArrayList<MediaModel> got = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
        assertEquals(Arrays.asList(adapter().getItem(0), adapter().getItem(1)), got);
    }

    @Test
    public void singlePickReplacesPreselection() {
        // Preselected by path: "/sdcard/audio0" matches row 0, so that cell starts checked.
        open(true, new PickerMediaParameter().audio(), new MediaModel(1, "/sdcard/audio0", null));
        assertTrue(((CheckBox) cell(0).findViewById(R.id.cb_item)).isChecked());
        tap(2);
        // Audio here allows a single pick. Tapping another item moves the selection without any
        // limit tip.
        assertNull(tip());
        assertFalse(((CheckBox) cell(0).findViewById(R.id.cb_item)).isChecked());
        assertTrue(((CheckBox) cell(2).findViewById(R.id.cb_item)).isChecked());
        assertEquals(Arrays.asList(adapter().getItem(2)), adapter().getSelectedItems());
    }

    @Test
    public void withoutAccessPromptOpensSettings() {
        open(false, new PickerMediaParameter());
        // Without access no query result reaches the list.
        assertEquals(0, adapter().getItemCount());
        TextView button = activity.findViewById(com.qmuiteam.qmui.R.id.empty_view_button);
        assertEquals("去授权", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The settings intent targets this app through a "package:" URI.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }
}
