package com.ixvevio.charting.visuals;

/**
 * An element that knows the chart surface it is attached to.
 */
public interface IIxveVioSurfaceProvider {
    /**
     * The surface this element is attached to, or null while detached.
     */
    IIxveVioSurface getParentSurface();
}
