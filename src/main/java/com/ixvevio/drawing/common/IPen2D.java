package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A pen made by an {@link IAssetManager2D} from a {@link PenStyle}, ready for drawing.
 */
public interface IPen2D extends IDisposable {

    int getColor();

    float getStrokeThickness();

    boolean isAntiAliased();
}
