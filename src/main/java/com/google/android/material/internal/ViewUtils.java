/*
 * Static view helpers: padding from window insets, dp conversion, finding a content root and its
 * overlay, summing ancestor elevation, reading layout direction, and mapping int codes to
 * PorterDuff modes. applyInsetPadding reads three boolean style attributes. It then registers,
 * through addInsetListener, a callback that adds system window insets to a fresh copy of the
 * padding captured when the listener was registered. addInsetListener ends by calling
 * requestInsetsWhenAttached, so an inset dispatch is requested either now or on the first attach.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.R;

public class ViewUtils {
  /**
   * Left and right insets follow layout direction: in RTL the left inset goes to end and the right
   * inset to start. For example, an RTL view with initial end 8 and left inset 24 gets end 32.
   * With no extra listener the insets are returned unchanged; otherwise the extra listener's
   * return value is returned.
   */
  public static void applyInsetPadding(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, final OnApplyWindowInsetsListener extraPaddingListener) {
    TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);
    final boolean bottomInsetPadding = typedArray.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
    final boolean leftInsetPadding = typedArray.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
    final boolean rightInsetPadding = typedArray.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);
    // The three flags are copied into finals before recycling, because the TypedArray must not be
    // read after recycle.
    typedArray.recycle();
    addInsetListener(view, new OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View insetView, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
            if (bottomInsetPadding)
              initialPadding.bottom += insets.getSystemWindowInsetBottom(); 
            boolean bool = ViewUtils.isLayoutRtl(insetView);
            if (leftInsetPadding) {
              if (bool) {
                initialPadding.end += insets.getSystemWindowInsetLeft();
              } else {
                initialPadding.start += insets.getSystemWindowInsetLeft();
              } 
            }
            if (rightInsetPadding) {
              if (bool) {
                initialPadding.start += insets.getSystemWindowInsetRight();
              } else {
                initialPadding.end += insets.getSystemWindowInsetRight();
              } 
            } 
            // Padding is applied before delegating, so the extra listener gets the already-applied
            // values; any further change it makes to initialPadding has effect only if it calls
            // applyPadding itself.
            initialPadding.applyPadding(insetView);
            OnApplyWindowInsetsListener onApplyWindowInsetsListener = extraPaddingListener;
            return (onApplyWindowInsetsListener != null) ? onApplyWindowInsetsListener.onApplyWindowInsets(insetView, insets, initialPadding) : insets;
          }
        });
  }

  public static void addInsetListener(View view, final OnApplyWindowInsetsListener listener) {
    // The padding is captured once, at registration. Each dispatch passes the listener a copy, so
    // additions never change this baseline. For example, bottom 16 with inset 48 gives 64 on every
    // dispatch, not 64 and then 112.
    final ViewUtils.RelativePadding relativePadding = new ViewUtils.RelativePadding(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(view, new androidx.core.view.OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View insetView, WindowInsetsCompat insets) {
            return listener.onApplyWindowInsets(insetView, insets, new ViewUtils.RelativePadding(relativePadding));
          }
        });
    requestInsetsWhenAttached(view);
  }

  public static float dpToPx(Context context, int dp) {
    // Passes unit code 1 and the resources' display metrics to TypedValue.applyDimension, which
    // does the scaling.
    return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * Returns null for a null view. Otherwise it first looks up that id under the root view. If that
   * lookup finds nothing, it falls back to the root itself when the root is a ViewGroup other than
   * the view. It returns null when the view is its own root.
   */
  public static ViewGroup findContentRoot(View view) {
    ViewGroup viewGroup = null;
    if (view == null)
      return null; 
    View rootView = view.getRootView();
    ViewGroup viewGroup1 = (ViewGroup)rootView.findViewById(16908290);
    if (viewGroup1 != null)
      return viewGroup1; 
    if (rootView != view) {
      ViewGroup viewGroup2 = viewGroup;
      if (rootView instanceof ViewGroup)
        return (ViewGroup)rootView; 
      return viewGroup2;
    } 
    return null;
  }

  public static ViewOverlayImpl getViewOverlay(View view) {
    // Returns null whenever findContentRoot does.
    return createViewOverlay(findContentRoot(view));
  }

  public static ViewOverlayImpl createViewOverlay(View view) {
    // API 18 and up uses ViewOverlayApi18, older levels use ViewOverlayApi14.createFrom. A null view gives null.
    return (view == null) ? null : ((Build.VERSION.SDK_INT >= 18) ? new ViewOverlayApi18(view) : ViewOverlayApi14.createFrom(view));
  }

  public static float sumParentElevation(View view) {
    ViewParent viewParent = view.getParent();
    float f = 0.0F;
    // Adds the elevation of every ancestor up to the first parent that is not a View. The result is 0 with
    // no parent.
    while (viewParent instanceof View) {
      f += ViewCompat.getElevation((View)viewParent);
      viewParent = viewParent.getParent();
    } 
    return f;
  }

  public static boolean isLayoutRtl(View view) {
    boolean bool;
    // True only when ViewCompat reports direction 1.
    if (ViewCompat.getLayoutDirection(view) == 1) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  /**
   * Mapping: 3 gives SRC_OVER, 5 SRC_IN, 9 SRC_ATOP, 14 MULTIPLY, 15 SCREEN, 16 ADD. Any other
   * value returns defaultMode as passed.
   */
  public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
    if (value != 3) {
      if (value != 5) {
        if (value != 9) {
          switch (value) {
            default:
              return defaultMode;
            case 16:
              return PorterDuff.Mode.ADD;
            case 15:
              return PorterDuff.Mode.SCREEN;
            case 14:
              // Case 14 breaks out of the switch to reach the MULTIPLY return below.
              break;
          } 
          return PorterDuff.Mode.MULTIPLY;
        } 
        return PorterDuff.Mode.SRC_ATOP;
      } 
      return PorterDuff.Mode.SRC_IN;
    } 
    return PorterDuff.Mode.SRC_OVER;
  }

  public static void requestInsetsWhenAttached(View view) {
    // When already attached, insets are requested at once; otherwise the request is deferred to
    // the first attach.
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
              // The listener removes itself, so requestApplyInsets runs only on the first attach.
              attachedView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)this);
              ViewCompat.requestApplyInsets(attachedView);
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) {}
          });
    } 
  }

  public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding);
  }

  /**
   * Mutable relative padding: start and end rather than left and right, so applyPadding follows
   * the view's layout direction. The copy constructor gives each inset dispatch its own instance.
   */
  public static class RelativePadding {
    public int start;

    public int top;

    public int end;

    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    public RelativePadding(RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }

    public void applyPadding(View view) {
      ViewCompat.setPaddingRelative(view, this.start, this.top, this.end, this.bottom);
    }
  }
}
