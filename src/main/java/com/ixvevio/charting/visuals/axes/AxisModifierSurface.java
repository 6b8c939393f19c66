/*
 * Hosts overlay child views along an axis and keeps each child inside the surface's edges. init
 * must run first, because onMeasure and layoutChildAt both read the stored axis. The surface takes
 * its measured size from the axis. Each child's proposed bounds are shifted according to the axis
 * alignment before the base layout runs. layoutArea records a rectangle for the getLayout
 * accessors and posts a shared runnable, so the follow-up work runs later on the UI thread.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

public class AxisModifierSurface extends CanvasViewContainer implements IAxisModifierSurface {
    /**
     * Holds the last rectangle passed to layoutArea; the getLayout accessors read it, so they
     * reflect a new call at once, before the posted runnable has run.
     */
    private final Rect layoutRect = new Rect();
    private final Runnable layoutRunnable = new Dispatcher.RequestLayoutRunnable(AxisModifierSurface.this);

    private IAxis axis;

    public AxisModifierSurface(final Context context) {
        super(context);
    }

    public AxisModifierSurface(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisModifierSurface(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(final IAxis axis) {
        this.axis = axis;
        // Lets children draw past the surface bounds instead of being clipped.
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A spec of 0 is UNSPECIFIED with size 0, so children report their own preferred size; the
        // surface's own size ignores the parent's specs.
        measureChildren(0, 0);
        setMeasuredDimension(axis.getLayoutWidth(), axis.getLayoutHeight());
    }

    @Override
    protected void layoutChildAt(final View child, int left, int top, int right, int bottom) {
        final AxisAlignment alignment = axis.getAxisAlignment();

        switch (alignment) {
            case Auto:
                if (axis.isXAxis()) {
                    // Example: with height 40, a child at top 30 and bottom 50 gives an overflow
                    // of 10, so the child moves up to 20..40 and keeps its height.
                    final int overflow = bottom - getHeight();
                    if (overflow > 0) {
                        top -= overflow;
                        bottom -= overflow;
                    }
                } else {
                    final int overflow = right - getWidth();
                    if (overflow > 0) {
                        left -= overflow;
                        right -= overflow;
                    }
                }
                break;
            case Left:
                if (left < 0) {
                    // Shifts the child right by the overhang and keeps its width: left -10 and
                    // right 50 become 0 and 60.
                    right -= left;
                    left = 0;
                }
                break;
            case Right: {
                final int overflow = right - getWidth();
                if (overflow > 0) {
                    left -= overflow;
                    right -= overflow;
                }
                break;
            }
            case Top:
                if (top < 0) {
                    bottom -= top;
                    top = 0;
                }
                break;

            case Bottom:
                final int overflow = bottom - getHeight();
                if (overflow > 0) {
                    top -= overflow;
                    bottom -= overflow;
                }
                break;

            default:
                throw new IllegalArgumentException();
        }

        super.layoutChildAt(child, left, top, right, bottom);
    }

    @Override
    public void layoutArea(final int left, final int top, final int right, final int bottom) {
        layoutRect.set(left, top, right, bottom);
        post(layoutRunnable);
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }
}
