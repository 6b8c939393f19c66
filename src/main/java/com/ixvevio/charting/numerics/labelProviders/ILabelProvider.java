package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Formats data values of an axis as text for tick labels and cursors.
 */
public interface ILabelProvider extends IAttachable {
    /**
     * Called before the axis is measured, so the provider can pick up changed axis settings.
     */
    void update();

    CharSequence formatLabel(Comparable dataValue);

    CharSequence formatCursorLabel(Comparable dataValue);
}
