package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the title of its axis with an {@link AxisTitleRendererComponent}: horizontal text for
 * horizontal axes and text turned by 90 degrees for vertical ones, unless the axis' title
 * orientation says otherwise. An axis without a title (or without a title style) takes no room.
 * Like the axis renderer it works in coordinates local to the axis' layout rectangle.
 */
public class DefaultAxisTitleRenderer implements IAxisTitleRenderer {

    private IAxis axis;
    private AxisTitleRendererComponent titleComponent;
    private boolean titleComponentIsVertical;
    private boolean hasTitle;
    private boolean arranged;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        updateComponent();
    }

    @Override
    public void detach() {
        if (titleComponent != null) titleComponent.dispose();
        titleComponent = null;
        hasTitle = false;
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onAxisLayoutChanged() {
        updateComponent();
    }

    @Override
    public void onRenderSurfaceChanged() {
        // The title texture lives in the asset manager of the old surface; the component makes a
        // new one on the next draw.
    }

    @Override
    public void measure(AxisLayoutState axisLayoutState) {
        final IAxis axis = this.axis;
        updateComponent();

        arranged = false;
        hasTitle = axis != null && titleComponent != null && axis.getAxisTitle() != null && axis.getTitleStyle() != null;
        if (hasTitle) {
            titleComponent.measure(axis);
            axisLayoutState.axisTitleRendererWidth = titleComponent.getMeasuredWidth();
            axisLayoutState.axisTitleRendererHeight = titleComponent.getMeasuredHeight();
        } else {
            axisLayoutState.axisTitleRendererWidth = 0;
            axisLayoutState.axisTitleRendererHeight = 0;
        }
    }

    @Override
    public void arrange(Rect rect) {
        if (!hasTitle) return;
        titleComponent.arrange(rect, axis);
        arranged = true;
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (!hasTitle || !arranged || isEmpty(titleComponent)) return;
        titleComponent.onDraw(renderContext, assetManager);
    }

    private static boolean isEmpty(AxisTitleRendererComponent component) {
        return component.getMeasuredWidth() <= 0 || component.getMeasuredHeight() <= 0;
    }

    private void updateComponent() {
        final IAxis axis = this.axis;
        if (axis == null) return;

        final AxisTitleOrientation orientation = axis.getAxisTitleOrientation();
        final boolean vertical = orientation == AxisTitleOrientation.Vertical
                || (orientation != AxisTitleOrientation.Horizontal && !AxisLayoutHelper.isHorizontal(AxisLayoutHelper.resolveAlignment(axis)));
        if (titleComponent != null && vertical == titleComponentIsVertical) return;

        if (titleComponent != null) titleComponent.dispose();
        titleComponent = vertical
                ? new AxisTitleRendererComponent.VerticalAxisTitleRendererComponent()
                : new AxisTitleRendererComponent.HorizontalAxisTitleRendererComponent();
        titleComponentIsVertical = vertical;
        hasTitle = false;
    }
}
