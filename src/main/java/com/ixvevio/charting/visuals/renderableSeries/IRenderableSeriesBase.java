/*
 * Declares the visible and selected flags of a series, on top of the invalidation and update
 * suspension it inherits.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * Visibility and selection of a renderable series.
 */
public interface IRenderableSeriesBase extends IInvalidatableElement, ISuspendable {
    boolean getIsVisible();

    void setIsVisible(boolean isVisible);

    boolean getIsSelected();

    void setIsSelected(boolean isSelected);
}
