package com.ixvevio.charting.visuals.rendering;

/**
 * The view a chart surface renders its axes and series into. Callers only test whether a surface
 * has one yet.
 */
public interface IRenderSurface {
}
