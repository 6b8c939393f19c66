/*
 * Pairs the brush and the pen of a point marker in final fields; the constructor checks neither,
 * so either may be null.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The fill and stroke point markers are drawn with.
 */
public final class PointMarkerStyle {
    private final BrushStyle fillStyle;
    private final PenStyle strokeStyle;

    public PointMarkerStyle(BrushStyle fillStyle, PenStyle strokeStyle) {
        this.fillStyle = fillStyle;
        this.strokeStyle = strokeStyle;
    }

    public BrushStyle getFillStyle() {
        return fillStyle;
    }

    public PenStyle getStrokeStyle() {
        return strokeStyle;
    }
}
