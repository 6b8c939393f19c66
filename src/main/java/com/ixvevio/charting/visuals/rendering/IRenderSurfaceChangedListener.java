package com.ixvevio.charting.visuals.rendering;

/**
 * Told when the surface it draws on is replaced, so cached drawing resources can be recreated.
 */
public interface IRenderSurfaceChangedListener {
    void onRenderSurfaceChanged();
}
