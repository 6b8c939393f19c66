/*
 * Measures the axis' thickness and then splits the axis' layout rectangle between its two
 * renderers. measure must run before onLayout: measure has both renderers write their sizes into
 * the layout state and sums them across the axis into axisSize, while onLayout reads the renderer
 * sizes back through the axis' own layout state. Both methods use the attached axis and do nothing
 * while it is detached.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Measures the axis renderer and title renderer of its axis and arranges them inside the axis'
 * layout rectangle (in local coordinates). The renderer (ticks and labels) takes the edge next to
 * the chart centre, and the title, with the axis' title margins around it, the outer edge.
 */
public class DefaultAxisLayoutManager implements IAxisLayoutManager {

    private IAxis axis;
    /**
     * These two rectangles are reused on every pass and passed as they are to the renderers'
     * arrange methods.
     */
    private final Rect rendererRect = new Rect();
    private final Rect titleRect = new Rect();

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState) {
        axisLayoutState.clear();
        final IAxis axis = this.axis;
        if (axis == null) return;

        // Both renderers must fill in their sizes before hasTitle and the totals below read them.
        axisRenderer.measure(axisLayoutState);
        axisTitleRenderer.measure(axisLayoutState);

        final boolean horizontal = AxisLayoutHelper.isHorizontal(AxisLayoutHelper.resolveAlignment(axis));
        // A title counts only when both of its sizes are positive, so a title 40 wide and 0 high
        // adds neither its size nor the title margins.
        final boolean hasTitle = axisLayoutState.axisTitleRendererWidth > 0 && axisLayoutState.axisTitleRendererHeight > 0;
        if (horizontal) {
            int size = axisLayoutState.axisRendererHeight;
            if (hasTitle) {
                // For example, a renderer height of 30, a title height of 14 and top and bottom
                // margins of 4 and 6 give an axisSize of 54.
                size += axisLayoutState.axisTitleRendererHeight + axis.getAxisTitleMarginTop() + axis.getAxisTitleMarginBottom();
            }
            // Negative margins could push the sum below zero; the size is kept at zero or more.
            axisLayoutState.axisSize = Math.max(0, size);
        } else {
            int size = axisLayoutState.axisRendererWidth;
            if (hasTitle) {
                size += axisLayoutState.axisTitleRendererWidth + axis.getAxisTitleMarginLeft() + axis.getAxisTitleMarginRight();
            }
            axisLayoutState.axisSize = Math.max(0, size);
        }
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer) {
        final IAxis axis = this.axis;
        if (axis == null) return;

        final int width = axis.getLayoutWidth();
        final int height = axis.getLayoutHeight();
        final AxisLayoutState state = axis.getAxisLayoutState();
        // Clamping keeps the renderer inside the layout rectangle; the title gets whatever is left
        // on the outer side.
        final int rendererWidth = Math.min(state.axisRendererWidth, width);
        final int rendererHeight = Math.min(state.axisRendererHeight, height);

        final int marginLeft = axis.getAxisTitleMarginLeft();
        final int marginTop = axis.getAxisTitleMarginTop();
        final int marginRight = axis.getAxisTitleMarginRight();
        final int marginBottom = axis.getAxisTitleMarginBottom();

        switch (AxisLayoutHelper.resolveAlignment(axis)) {
            case Top:
                // A top axis has the chart below it. With a height of 60 and a renderer height of
                // 30, the renderer spans 30 to 60 and the title spans marginTop to 30 -
                // marginBottom.
                rendererRect.set(0, height - rendererHeight, width, height);
                titleRect.set(marginLeft, marginTop, width - marginRight, rendererRect.top - marginBottom);
                break;
            case Left:
                rendererRect.set(width - rendererWidth, 0, width, height);
                titleRect.set(marginLeft, marginTop, rendererRect.left - marginRight, height - marginBottom);
                break;
            case Right:
                rendererRect.set(0, 0, rendererWidth, height);
                titleRect.set(rendererRect.right + marginLeft, marginTop, width - marginRight, height - marginBottom);
                break;
            case Bottom:
            default:
                rendererRect.set(0, 0, width, rendererHeight);
                titleRect.set(marginLeft, rendererRect.bottom + marginTop, width - marginRight, height - marginBottom);
                break;
        }

        axisRenderer.arrange(rendererRect);
        // When the renderer fills the rectangle, or the margins use up the rest, the title
        // rectangle is empty, and arrange is not called on the title renderer.
        if (titleRect.width() > 0 && titleRect.height() > 0) {
            axisTitleRenderer.arrange(titleRect);
        }
    }

    /**
     * The sizes are measured and the rectangles arranged on every pass, so a changed placement
     * needs nothing beyond the next pass.
     */
    @Override
    public void onAxisLayoutChanged() {
    }
}
