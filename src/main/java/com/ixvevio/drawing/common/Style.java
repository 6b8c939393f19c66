package com.ixvevio.drawing.common;

/**
 * A description of how something is drawn (pen, brush, font). Styles are immutable values: equal
 * styles draw alike, so renderers may cache what they make from them.
 */
public abstract class Style {

    /**
     * False when drawing with this style would leave no mark (transparent or zero-sized).
     */
    public abstract boolean isVisible();
}
