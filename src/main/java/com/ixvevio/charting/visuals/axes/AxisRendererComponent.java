package com.ixvevio.charting.visuals.axes;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * A part of an axis' drawing (ticks, tick labels, title) that is measured, arranged in axis-local
 * coordinates and drawn by the axis' renderers.
 */
abstract class AxisRendererComponent {
    private int measuredWidth;
    private int measuredHeight;

    protected final void setMeasuredDimensions(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public abstract void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    /**
     * Lets go of what was prepared for drawing.
     */
    public abstract void dispose();
}
