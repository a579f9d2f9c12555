package com.norvidor.school.literacy.lz;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a character from its stroke outlines, scaled to fit and centred, over a light grey guide.
 * With auto play the strokes are written one after another in stroke order, each revealed along
 * its median; otherwise, and once the animation ends, the whole character is shown filled.
 */
public class ChineseCharacterView extends View {
    /** Side of the square box the stroke data is given in. */
    private static final float BOX = 1024f;
    /**
     * Each stroke takes 700 ms, so a 10-stroke character plays in 7 s.
     */
    private static final long STROKE_MILLIS = 700;

    private final List<Path> strokes = new ArrayList<>();
    private final List<Path> medians = new ArrayList<>();
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PathMeasure measure = new PathMeasure();
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path segment = new Path();
    private boolean autoPlay;
    private ValueAnimator animator;
    /** Number of strokes written so far; the fraction is how far the next one is revealed. */
    private float progress;

    public ChineseCharacterView(Context context) {
        this(context, null);
    }

    public ChineseCharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFF222222);
        brushPaint.setColor(0xFF222222);
        brushPaint.setStyle(Paint.Style.STROKE);
        // Wider than any stroke; the brush is clipped to the stroke outline.
        brushPaint.setStrokeWidth(200);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Sets the SVG path outline of each stroke; restarts the animation when auto play is on. */
    public void setStrokes(List<String> data) {
        strokes.clear();
        if (data != null) {
            for (String d : data) {
                // Strokes and medians pair by index; stroke i is revealed along median i.
                strokes.add(PathParser.createPathFromPathData(d));
            }
        }
        restart();
    }

    /** Sets the [x, y] centre line points of each stroke, which the animation follows. */
    public void setMedians(List<List<List<Integer>>> data) {
        // Only redraws and never restarts, so medians may be set before or after strokes.
        medians.clear();
        if (data != null) {
            for (List<List<Integer>> points : data) {
                Path path = new Path();
                // An empty point list yields an empty path, and that stroke shows no brush while
                // it plays.
                for (int i = 0; i < points.size(); i++) {
                    float x = points.get(i).get(0);
                    float y = points.get(i).get(1);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                medians.add(path);
            }
        }
        invalidate();
    }

    /** Turning auto play on (re)starts the animation; turning it off shows the whole character. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restart();
    }

    private void restart() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        int count = strokes.size();
        // progress equal to count is the still state, with every stroke filled.
        progress = count;
        if (autoPlay && count > 0) {
            progress = 0;
            animator = ValueAnimator.ofFloat(0, count);
            // Range and duration both scale with count, so the value rises by 1 per STROKE_MILLIS.
            animator.setDuration(count * STROKE_MILLIS);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                // A value of 2.4 means strokes 0 and 1 are filled and stroke 2 is 40% revealed.
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Jumps to the final state so no animator outlives the view.
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fits the 1024 box to the shorter side, centred. A 600x800 view gives size 600, offset
        // (0, 100) and scale 0.586.
        float size = Math.min(getWidth(), getHeight());
        canvas.save();
        canvas.translate((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.scale(size / BOX, size / BOX);
        // The data's y axis points up: y on screen is 900 - y.
        canvas.translate(0, 900);
        // Data y 900 lands at the top edge and y -124 at the bottom edge 1024.
        canvas.scale(1, -1);
        int written = (int) progress;
        for (int i = 0; i < strokes.size(); i++) {
            canvas.drawPath(strokes.get(i), i < written ? fillPaint : guidePaint);
        }
        // When done, written equals the stroke count and nothing is partial. A stroke without a
        // median just stays grey.
        if (written < strokes.size() && written < medians.size()) {
            measure.setPath(medians.get(written), false);
            segment.reset();
            // Reveals the median from its start up to the fraction, e.g. 0.4 of its length.
            measure.getSegment(0, (progress - written) * measure.getLength(), segment, true);
            // Clipping keeps the wide brush inside the outline. restore() undoes the clip.
            canvas.clipPath(strokes.get(written));
            canvas.drawPath(segment, brushPaint);
        }
        canvas.restore();
    }
}
