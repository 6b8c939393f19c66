package com.ixvevio.charting.visuals.annotations;

import android.view.View;

import com.ixvevio.charting.layoutManagers.ILayoutable;

/**
 * A layer that hosts the views of annotations and their labels.
 */
public interface IAnnotationSurface extends ILayoutable {
    /**
     * Adds the view unless it is already a child of this surface.
     */
    void safeAdd(View view);

    /**
     * Removes the view if it is a child of this surface.
     */
    void safeRemove(View view);
}
