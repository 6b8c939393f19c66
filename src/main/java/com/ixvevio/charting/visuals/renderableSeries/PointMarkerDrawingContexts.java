package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Makes the drawing contexts that draw point markers.
 */
public final class PointMarkerDrawingContexts {

    private PointMarkerDrawingContexts() {
    }

    /**
     * A drawing context that draws the marker at every point it is given. A drawer that passes no
     * asset manager gets the one given here.
     */
    public static IDrawingContext getDrawingContext(IAssetManager2D assetManager, IPointMarker pointMarker) {
        Guard.notNull(pointMarker, "pointMarker");
        return new PointMarkerDrawingContext(assetManager, pointMarker);
    }

    private static final class PointMarkerDrawingContext implements IDrawingContext {
        private final IAssetManager2D assetManager;
        private final IPointMarker pointMarker;

        PointMarkerDrawingContext(IAssetManager2D assetManager, IPointMarker pointMarker) {
            this.assetManager = assetManager;
            this.pointMarker = pointMarker;
        }

        @Override
        public void draw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle pen, BrushStyle brush, float[] coords, int offset, int count) {
            final IAssetManager2D manager = assetManager != null ? assetManager : this.assetManager;
            pointMarker.onDraw(renderContext, manager, pen, brush, coords, offset, count);
        }
    }
}
