package com.ixvevio.charting.visuals.pointmarkers;

/**
 * A point marker drawn as an ellipse that fills the marker size, filled with the fill brush and
 * outlined with the stroke pen.
 */
public class EllipsePointMarker extends SpritePointMarker {

    public EllipsePointMarker() {
        super(new EllipseSpriteDrawer());
    }
}
