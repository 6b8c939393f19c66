package com.ixvevio.charting.visuals;

import android.view.View;

import com.ixvevio.charting.layoutManagers.ILayoutable;

/**
 * The area of a chart surface in which the renderable series are drawn. It can also host views,
 * such as a legend.
 */
public interface IRenderableSeriesArea extends ILayoutable {
    /**
     * Adds the view unless it is already a child of this area.
     */
    void safeAdd(View view);

    /**
     * Removes the view if it is a child of this area.
     */
    void safeRemove(View view);
}
