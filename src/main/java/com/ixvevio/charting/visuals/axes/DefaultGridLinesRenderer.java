package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Draws the bands and grid lines of its axis across the render surface of the series: a
 * horizontal axis draws vertical lines over the full height, a vertical axis horizontal lines over
 * the full width, at the pixel coordinates of its minor and major ticks (coordinates relative to
 * the renderable series area, which the render surface covers). Each kind is drawn in its own
 * layer, only when the axis' DrawMinorGridLines / DrawMajorGridLines / DrawMajorBands flag is set
 * and its style is visible. Bands fill every other interval between major ticks.
 */
public class DefaultGridLinesRenderer implements IAxisGridLinesRenderer {

    private IAxis axis;
    private int width;
    private int height;
    private final FloatValues lines = new FloatValues();

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
        lines.disposeItems();
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Pens and brushes come from the asset manager of the current surface on every draw.
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers layer) {
        final IAxis axis = this.axis;
        if (axis == null || layer == null) return;

        final ITickCoordinatesProvider coordinatesProvider = axis.getTickCoordinatesProvider();
        if (coordinatesProvider == null) return;
        final TickCoordinates coordinates = coordinatesProvider.getTickCoordinates();

        // Before the first layout the size of the render context is used.
        final int width = this.width > 0 ? this.width : renderContext.getViewportWidth();
        final int height = this.height > 0 ? this.height : renderContext.getViewportHeight();
        final boolean horizontal = axis.isHorizontalAxis();

        switch (layer) {
            case AxisBands:
                if (axis.getDrawMajorBands()) {
                    drawBands(renderContext, assetManager, axis, coordinates.getMajorTickCoordinates(), horizontal, width, height);
                }
                break;
            case AxisMinorGridlines:
                if (axis.getDrawMinorGridLines()) {
                    drawLines(renderContext, assetManager, coordinates.getMinorTickCoordinates(), axis.getMinorGridLineStyle(), horizontal, width, height);
                }
                break;
            case AxisMajorGridlines:
                if (axis.getDrawMajorGridLines()) {
                    drawLines(renderContext, assetManager, coordinates.getMajorTickCoordinates(), axis.getMajorGridLineStyle(), horizontal, width, height);
                }
                break;
            default:
                break;
        }
    }

    private void drawLines(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues tickCoordinates, PenStyle style,
                           boolean horizontal, int width, int height) {
        final int count = tickCoordinates.size();
        if (count == 0 || style == null || !style.isVisible()) return;

        lines.setSize(count * 4);
        final float[] coordinates = tickCoordinates.getItemsArray();
        final float[] items = lines.getItemsArray();
        int k = 0;
        for (int i = 0; i < count; i++) {
            final float c = coordinates[i];
            if (horizontal) {
                items[k++] = c;
                items[k++] = 0;
                items[k++] = c;
                items[k++] = height;
            } else {
                items[k++] = 0;
                items[k++] = c;
                items[k++] = width;
                items[k++] = c;
            }
        }
        renderContext.drawLines(items, 0, k, assetManager.createPen(style));
    }

    private static void drawBands(IRenderContext2D renderContext, IAssetManager2D assetManager, IAxis axis, FloatValues majorCoordinates,
                                  boolean horizontal, int width, int height) {
        final BrushStyle style = axis.getAxisBandsStyle();
        final int count = majorCoordinates.size();
        if (count < 2 || style == null || !style.isVisible()) return;

        final ITickProvider tickProvider = axis.getTickProvider();
        final DoubleValues majorTicks = tickProvider != null ? tickProvider.getTicks().getMajorTicks() : null;
        if (majorTicks == null || majorTicks.size() != count) return;

        // The parity of a band comes from the tick value (its index on the whole axis), so bands
        // stay put while the axis scrolls.
        final double delta = majorTicks.get(1) - majorTicks.get(0);
        if (delta == 0) return;

        final IBrush2D brush = assetManager.createBrush(style);
        final float[] coordinates = majorCoordinates.getItemsArray();
        for (int i = 0; i + 1 < count; i++) {
            if (Math.round(majorTicks.get(i) / delta) % 2 != 0) continue;

            final float start = Math.min(coordinates[i], coordinates[i + 1]);
            final float end = Math.max(coordinates[i], coordinates[i + 1]);
            if (horizontal) {
                renderContext.fillRect(start, 0, end, height, brush);
            } else {
                renderContext.fillRect(0, start, width, end, brush);
            }
        }
    }
}
