/*
 * Gives layout managers shared attach and detach state plus two helpers used while laying out a
 * chart. attachTo stores the service container and resolves the parent surface from it, and detach
 * clears both again. Both helpers dereference parentSurface, so they may only run between attachTo
 * and detach. One helper passes an axis alignment change on to the annotations bound to that axis.
 * The other gives the series, annotation and modifier layers one shared rectangle.
 */
package com.ixvevio.charting.layoutManagers;

import android.support.annotation.NonNull;

import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;

import java.util.Objects;

public abstract class LayoutManagerBase implements ILayoutManager {

    private boolean attached;
    protected IServiceContainer services;
    protected IIxveVioSurface parentSurface;

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        this.services = services;
        parentSurface = services.getService(IIxveVioSurface.class);
        attached = true;
    }

    @Override
    public void detach() {
        parentSurface = null;
        services = null;
        attached = false;
    }

    /**
     * An annotation is told about the change when the axis id equals either its X or its Y axis
     * id. Objects.equals keeps this null-tolerant, so a null axis id matches annotations whose id
     * is also null.
     */
    protected final void notifyOnAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment) {
        final AnnotationCollection annotations = parentSurface.getAnnotations();
        for (int i = 0; i < annotations.size(); i++) {
            final IAnnotation annotation = annotations.get(i);

            final String axisId = axis.getAxisId();
            if (Objects.equals(axisId, annotation.getXAxisId()) || Objects.equals(axisId, annotation.getYAxisId())) {
                annotation.onAxisAlignmentChanged(axis, oldAlignment, newAlignment);
            }
        }
    }

    /**
     * All three layers get identical bounds, so series drawing, annotations and touch modifiers
     * share one coordinate area.
     */
    protected final void layoutChartCenter(int left, int top, int right, int bottom) {
        parentSurface.getRenderableSeriesArea().layoutArea(left, top, right, bottom);
        parentSurface.getAnnotationSurface().layoutArea(left, top, right, bottom);
        parentSurface.getModifierSurface().layoutArea(left, top, right, bottom);
    }
}
