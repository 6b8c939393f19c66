package com.ixvevio.drawing.common;

/**
 * An element that draws itself in a render pass.
 */
public interface IDrawable {

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}
