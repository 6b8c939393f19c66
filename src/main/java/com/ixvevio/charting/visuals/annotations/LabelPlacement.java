package com.ixvevio.charting.visuals.annotations;

/**
 * Where an annotation label is placed relative to its annotation.
 */
public enum LabelPlacement {
    /**
     * The annotation chooses a placement.
     */
    Auto,
    /**
     * On the axis the annotation value belongs to.
     */
    Axis,
    Top,
    Bottom,
    Left,
    Right,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
