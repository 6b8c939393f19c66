/*
 * The three dots sit in equal slots across the padded width, and the dot at activeDot is drawn
 * larger. The step runnable advances activeDot every 200 ms and redraws. Attaching the view and
 * each visibility change call restart, which drops any pending step and posts a new one only while
 * isShown is true. Detaching removes the pending step.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Busy indicator of the search screen: a row of three dots, one after the other drawn larger,
 * animating while the view is visible.
 */
public class DotProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MILLIS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot;

    /**
     * The tick re-posts itself only while the view and its ancestors are shown; once it stops,
     * restart starts it again.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            if (isShown()) {
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public DotProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        int color = 0xFF1565C0;
        // The theme's colorAccent is used only when it resolves to a plain colour int; a colour
        // state list or an unresolved attribute keeps the fallback colour above.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The view asks for 48 x 16 dp plus padding, and resolveSize lets an exact or smaller
        // at-most parent spec win; at density 2 an unconstrained width is 96 px plus padding.
        int width = resolveSize(Math.round(48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(16 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / (float) DOT_COUNT;
        // The radius is half the smaller of slot and height, so dots never overlap or overflow; 96
        // x 32 px gives slots of 32, maxRadius 16 and inactive radius 9.6.
        float maxRadius = Math.min(slot, height) / 2f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float radius = i == activeDot ? maxRadius : maxRadius * 0.6f;
            canvas.drawCircle(getPaddingLeft() + slot * i + slot / 2f, cy, radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending tick is removed so it no longer runs or re-posts itself after the view
        // leaves the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restart();
    }

    private void restart() {
        removeCallbacks(step);
        if (isShown()) {
            postDelayed(step, STEP_MILLIS);
        }
    }
}
