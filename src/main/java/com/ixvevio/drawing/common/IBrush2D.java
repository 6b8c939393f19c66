package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A brush made by an {@link IAssetManager2D} from a {@link BrushStyle}, ready for filling.
 */
public interface IBrush2D extends IDisposable {

    int getColor();
}
