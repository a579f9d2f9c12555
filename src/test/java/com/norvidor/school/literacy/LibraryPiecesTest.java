/*
 * Checks some Material and data binding library pieces with Robolectric. TextScale must animate a
 * TextView's scale and skip other cases. ViewUtils.applyInsetPadding must add system window insets
 * to padding, also for right-to-left views. ViewUtils.toPorterDuffMode must map tint mode numbers
 * to modes. The app's DataBinderMapperImpl must list its two dependent mappers.
 */
package com.norvidor.school.literacy;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBinderMapper;
import androidx.transition.TransitionValues;

import com.google.android.material.R;
import com.google.android.material.internal.TextScale;
import com.google.android.material.internal.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the start scale from one view and the end scale from the other. createAnimator gets no
     * scene root, and the animator it returns writes the scale into the end view.
     */
    private ValueAnimator scale(View from, View to) {
        TransitionValues start = new TransitionValues(from), end = new TransitionValues(to);
        TextScale t = new TextScale();
        t.captureStartValues(start);
        t.captureEndValues(end);
        return (ValueAnimator) t.createAnimator(null, start, end);
    }

    @Test
    public void textScaleAnimatesBetweenScales() {
        TextView a = new TextView(app), b = new TextView(app);
        b.setScaleX(2f);
        ValueAnimator anim = scale(a, b);
        // Halfway from scale 1 to scale 2 gives 1.5. Only scaleX was set on b, yet scaleY follows,
        // so the animator applies the one value to both axes.
        anim.setCurrentFraction(0.5f);
        assertEquals(1.5f, b.getScaleX(), 0.01f);
        assertEquals(1.5f, b.getScaleY(), 0.01f);
        anim.setCurrentFraction(1f);
        assertEquals(2f, b.getScaleY(), 0.01f);
        // The same scale at both ends gives no animator, and so does a start view that is not a
        // TextView.
        assertNull(scale(a, new TextView(app)));
        assertNull(scale(new View(app), b));
    }

    private View padded(boolean rtl) {
        // Asks for the bottom, left and right insets to be added, but not the top.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.paddingBottomSystemWindowInsets, "true")
                .addAttribute(R.attr.paddingLeftSystemWindowInsets, "true")
                .addAttribute(R.attr.paddingRightSystemWindowInsets, "true").build();
        // Without this flag the view ignores RTL and would lay out left-to-right.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL; // the app's manifest leaves RTL off
        View v = new View(app);
        v.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Start 1, top 2, end 3, bottom 4. The insets added below are left 10, top 20, right 30
        // and bottom 40.
        v.setPaddingRelative(1, 2, 3, 4);
        ViewUtils.applyInsetPadding(v, attrs, 0, 0, null);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        // twice: the second pass starts again from the padding the view had
        ViewCompat.dispatchApplyWindowInsets(v, insets);
        // If the second pass added to the padding from the first pass, start would read 21 instead
        // of 11.
        ViewCompat.dispatchApplyWindowInsets(v, insets);
        return v;
    }

    @Test
    public void insetsAddToPadding() {
        View ltr = padded(false);
        // LTR: start 1+10=11, top stays 2, end 3+30=33, bottom 4+40=44.
        assertArrayEquals(new int[]{11, 2, 33, 44},
                new int[]{ltr.getPaddingStart(), ltr.getPaddingTop(), ltr.getPaddingEnd(), ltr.getPaddingBottom()});
        View rtl = padded(true);
        // RTL: start is on the right, so 1+30=31, and end is on the left, so 3+10=13.
        assertArrayEquals(new int[]{31, 2, 13, 44},
                new int[]{rtl.getPaddingStart(), rtl.getPaddingTop(), rtl.getPaddingEnd(), rtl.getPaddingBottom()});
    }

    @Test
    public void tintModeNumbers() {
        PorterDuff.Mode d = PorterDuff.Mode.DST;
        // Each listed number maps to its mode. Number 7 is not mapped, so the default d comes
        // back.
        assertEquals(PorterDuff.Mode.SRC_OVER, ViewUtils.toPorterDuffMode(3, d));
        assertEquals(PorterDuff.Mode.SRC_IN, ViewUtils.toPorterDuffMode(5, d));
        assertEquals(PorterDuff.Mode.SRC_ATOP, ViewUtils.toPorterDuffMode(9, d));
        assertEquals(PorterDuff.Mode.MULTIPLY, ViewUtils.toPorterDuffMode(14, d));
        assertEquals(PorterDuff.Mode.SCREEN, ViewUtils.toPorterDuffMode(15, d));
        assertEquals(PorterDuff.Mode.ADD, ViewUtils.toPorterDuffMode(16, d));
        assertEquals(d, ViewUtils.toPorterDuffMode(7, d));
    }

    @Test
    public void mapperListsItsDependencies() {
        List<DataBinderMapper> deps = new DataBinderMapperImpl().collectDependencies();
        // The dependencies come back in this order: the base adapters mapper first, then the
        // adapter library's mapper.
        assertEquals(2, deps.size());
        assertTrue(deps.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
        assertTrue(deps.get(1) instanceof com.chad.library.DataBinderMapperImpl);
    }
}
