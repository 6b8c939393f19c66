package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the tick lines and tick labels of its axis, built from an {@link AxisTicksRendererComponent}
 * and an {@link AxisTickLabelsRendererComponent} that match the side of the chart the axis is on.
 * The ticks sit on the edge of the axis next to the chart centre and the labels beyond them.
 * Everything is arranged and drawn in coordinates local to the axis' layout rectangle: the render
 * context passed to onDraw must have its origin at the top left of that rectangle.
 */
public class DefaultAxisRenderer implements IAxisRenderer {

    private IAxis axis;
    private AxisAlignment componentsAlignment;
    private AxisTicksRendererComponent ticksComponent;
    private AxisTickLabelsRendererComponent labelsComponent;
    private final Rect labelsRect = new Rect();

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        updateComponents();
    }

    @Override
    public void detach() {
        disposeComponents();
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onAxisLayoutChanged() {
        updateComponents();
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Nothing of the old surface is kept beyond the arranged geometry, which the next layout
        // pass rebuilds.
        if (ticksComponent != null) ticksComponent.dispose();
        if (labelsComponent != null) labelsComponent.dispose();
    }

    @Override
    public void measure(AxisLayoutState axisLayoutState) {
        final IAxis axis = this.axis;
        updateComponents();
        if (axis == null || ticksComponent == null) {
            axisLayoutState.axisRendererWidth = 0;
            axisLayoutState.axisRendererHeight = 0;
            return;
        }

        ticksComponent.measure(axis);
        labelsComponent.measure(axis);

        if (AxisLayoutHelper.isHorizontal(componentsAlignment)) {
            axisLayoutState.axisRendererWidth = Math.max(ticksComponent.getMeasuredWidth(), labelsComponent.getMeasuredWidth());
            axisLayoutState.axisRendererHeight = ticksComponent.getMeasuredHeight() + labelsComponent.getMeasuredHeight();
        } else {
            axisLayoutState.axisRendererWidth = ticksComponent.getMeasuredWidth() + labelsComponent.getMeasuredWidth();
            axisLayoutState.axisRendererHeight = Math.max(ticksComponent.getMeasuredHeight(), labelsComponent.getMeasuredHeight());
        }
    }

    @Override
    public void arrange(Rect rect) {
        final IAxis axis = this.axis;
        if (axis == null || ticksComponent == null) return;

        // The ticks component draws from 0 (top/left aligned) or from the far edge it is given
        // (bottom/right aligned) inwards.
        ticksComponent.arrange(rect.right, rect.bottom, axis);

        final int ticksWidth = ticksComponent.getMeasuredWidth();
        final int ticksHeight = ticksComponent.getMeasuredHeight();
        switch (componentsAlignment) {
            case Top:
                labelsRect.set(rect.left, rect.top, rect.right, rect.bottom - ticksHeight);
                break;
            case Left:
                labelsRect.set(rect.left, rect.top, rect.right - ticksWidth, rect.bottom);
                break;
            case Right:
                labelsRect.set(rect.left + ticksWidth, rect.top, rect.right, rect.bottom);
                break;
            case Bottom:
            default:
                labelsRect.set(rect.left, rect.top + ticksHeight, rect.right, rect.bottom);
                break;
        }
        labelsComponent.arrange(labelsRect, axis);
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (ticksComponent == null) return;

        ticksComponent.onDraw(renderContext, assetManager);
        labelsComponent.onDraw(renderContext, assetManager);
    }

    /**
     * Makes the components for the side the axis is on now, if it changed.
     */
    private void updateComponents() {
        final IAxis axis = this.axis;
        if (axis == null) return;

        final AxisAlignment alignment = AxisLayoutHelper.resolveAlignment(axis);
        if (alignment == componentsAlignment && ticksComponent != null) return;

        disposeComponents();
        componentsAlignment = alignment;
        switch (alignment) {
            case Top:
                // A top axis has its ticks on its bottom edge.
                ticksComponent = new AxisTicksRendererComponent.BottomAlignedAxisTicksRendererComponent();
                break;
            case Left:
                ticksComponent = new AxisTicksRendererComponent.RightAlignedAxisTicksRendererComponent();
                break;
            case Right:
                ticksComponent = new AxisTicksRendererComponent.LeftAlignedAxisTicksRendererComponent();
                break;
            case Bottom:
            default:
                ticksComponent = new AxisTicksRendererComponent.TopAlignedAxisTicksRendererComponent();
                break;
        }
        labelsComponent = new AxisTickLabelsRendererComponent(alignment);
    }

    private void disposeComponents() {
        if (ticksComponent != null) ticksComponent.dispose();
        if (labelsComponent != null) labelsComponent.dispose();
        ticksComponent = null;
        labelsComponent = null;
        componentsAlignment = null;
    }
}
