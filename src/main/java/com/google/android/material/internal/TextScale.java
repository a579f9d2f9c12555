/*
 * Animates a TextView's uniform scale between two transition states. Both capture hooks record
 * only the view's current scaleX under a single key. createAnimator reads that key from the start
 * and end maps, treating a missing entry as 1. It returns a ValueAnimator that writes each
 * animated value to both scaleX and scaleY of the end view. It returns no animator when either
 * side is missing, either view is not a TextView, or the two scales are equal.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

public class TextScale extends Transition {

  private void captureValues(TransitionValues transitionValues) {
    // Non-TextView targets store nothing, so createAnimator later returns null for them.
    View view = transitionValues.view;
    if (view instanceof TextView) {
      transitionValues.values.put("android:textscale:scale", Float.valueOf(((TextView)view).getScaleX()));
      return;
    }
  }

  // Captures the start values of the transition.
  @Override
  public void captureStartValues(TransitionValues transitionValues) {
    captureValues(transitionValues);
  }

  // Captures the end values of the transition.
  @Override
  public void captureEndValues(TransitionValues transitionValues) {
    captureValues(transitionValues);
  }

  // Creates the animator that scales the text view from the start scale to the end scale.
  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
    if (startValues == null)
      return null; 
    if (endValues == null)
      return null; 
    if (!(startValues.view instanceof TextView))
      return null; 
    View view = endValues.view;
    if (!(view instanceof TextView))
      return null; 
    final TextView textView = (TextView)view;
    Map<String, Object> map1 = startValues.values;
    Map<String, Object> map2 = endValues.values;
    float startScale;
    // A missing key counts as 1. For example, a start capture of 0.8 with no end capture animates
    // from 0.8 to 1.
    if (map1.get("android:textscale:scale") != null) {
      startScale = (Float)map1.get("android:textscale:scale");
    } else {
      startScale = 1.0F;
    } 
    float endScale;
    if (map2.get("android:textscale:scale") != null) {
      endScale = (Float)map2.get("android:textscale:scale");
    } else {
      endScale = 1.0F;
    } 
    // Equal scales, such as 1 and 1, give a null animator, so the transition leaves this view
    // alone.
    if (startScale == endScale)
      return null; 
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { startScale, endScale });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float f = ((Float)animation.getAnimatedValue()).floatValue();
            // Only scaleX was captured, yet both axes are written, so a view whose X and Y scales
            // differed ends with Y equal to X.
            textView.setScaleX(f);
            textView.setScaleY(f);
          }
        });
    return animator;
  }
}
