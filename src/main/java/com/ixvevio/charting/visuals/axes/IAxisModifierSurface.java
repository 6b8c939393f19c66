package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IHitTestable;

/**
 * The view of an axis: it covers the axis's layout rectangle, receives touches on the axis and
 * hosts views placed on the axis, such as annotation labels.
 */
public interface IAxisModifierSurface extends IAnnotationSurface, IHitTestable, IContextProvider {
    /**
     * Binds the surface to its axis; called once, from the axis constructor.
     */
    void init(IAxis axis);

    /**
     * An android.view.View visibility constant.
     */
    void setVisibility(int visibility);
}
