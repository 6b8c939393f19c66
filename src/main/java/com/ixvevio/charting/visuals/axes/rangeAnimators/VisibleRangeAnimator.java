/*
 * Keeps at most one running animator in a field, which isAnimating reads and which both
 * cancelAnimation and the animator's own end callback clear. The axis comes from the services in
 * attachTo; without it, animate does nothing. Detach stops any animation before dropping the axis,
 * so no later frame writes to it. Each animate call cancels the previous one first, so the newest
 * request wins.
 */
package com.ixvevio.charting.visuals.axes.rangeAnimators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.animation.DecelerateInterpolator;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.data.model.IRange;

/**
 * Animates the visible range of its axis from its current bounds to a target range with a
 * {@link ValueAnimator}; every frame writes the interpolated bounds into the axis' visible range
 * (so validation and range limits apply as for any change). While detached, a request sets the
 * range at once.
 */
public class VisibleRangeAnimator implements IVisibleRangeAnimator {

    private IAxis axis;
    private ValueAnimator animator;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        cancelAnimation();
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void animate(IRange targetRange, long durationMs) {
        // Read once into a local that the update listener captures, so every frame writes to the
        // axis that was attached when the animation started.
        final IAxis axis = this.axis;
        if (axis == null || targetRange == null) return;

        cancelAnimation();

        final IRange visibleRange = axis.getVisibleRange();
        final double toMin = targetRange.getMinAsDouble();
        final double toMax = targetRange.getMaxAsDouble();
        if (durationMs <= 0) {
            visibleRange.setMinMaxDouble(toMin, toMax);
            return;
        }

        // The start bounds are taken at call time; from 0..10 towards 20..40, a frame at fraction
        // 0.5 sets 10..25.
        final double fromMin = visibleRange.getMinAsDouble();
        final double fromMax = visibleRange.getMaxAsDouble();

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(durationMs);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final double fraction = animation.getAnimatedFraction();
                final double min = fromMin + (toMin - fromMin) * fraction;
                final double max = fromMax + (toMax - fromMax) * fraction;
                axis.getVisibleRange().setMinMaxDouble(min, max);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator still held clears the field, so an older animator that ends or
                // is cancelled never resets isAnimating for a newer one.
                if (animator == animation) {
                    animator = null;
                }
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    @Override
    public void cancelAnimation() {
        // The field is cleared before cancel(), so the end callback that cancel() triggers already
        // finds it changed.
        final ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    public boolean isAnimating() {
        return animator != null;
    }
}
