/*
 * Builds and draws the short tick marks of an axis, with one subclass per side the axis sits on.
 * measure must run before arrange, since it fixes the major and minor tick lengths that arrange
 * uses. arrange then turns the axis's tick coordinates into line segments held in two reusable
 * buffers. onDraw strokes those buffers with the styles captured by arrange. Subclasses choose the
 * measured size and where the segments start and end across the axis.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.Style;

abstract class AxisTicksRendererComponent extends AxisRendererComponent {
    /**
     * Flat segment buffers holding four floats (x0, y0, x1, y1) per tick, reused across arrange
     * passes.
     */
    private final FloatValues majorTicks = new FloatValues();
    private final FloatValues minorTicks = new FloatValues();
    private PenStyle majorTickStyle;
    private PenStyle minorTickStyle;
    private float minorTickLength;
    private float majorTickLength;

    public void measure(final IAxis axis) {
        final ITickProvider tickProvider = axis.getTickProvider();
        final AxisTicks ticks = tickProvider.getTicks();

        // A tick kind counts only if the provider produced some and the axis allows drawing them.
        // Otherwise its length is 0, so it adds no space and its segments collapse to zero length.
        final boolean hasMajorTicks = ticks.getMajorTicks().size() > 0 && axis.getDrawMajorTicks();
        final boolean hasMinorTicks = ticks.getMinorTicks().size() > 0 && axis.getDrawMinorTicks();

        minorTickLength = hasMinorTicks ? axis.getMinorTickLineLength() : 0;
        majorTickLength = hasMajorTicks ? axis.getMajorTickLineLength() : 0;
        // The longer of the two lengths sets the band size; with both kinds off it is 0.
        internalMeasure(Math.max(minorTickLength, majorTickLength));
    }

    protected abstract void internalMeasure(float majorOrMinorTickLength);

    public void arrange(final int orientation, final int gravity, final IAxis axis) {
        majorTickStyle = axis.getMajorTickLineStyle();
        minorTickStyle = axis.getMinorTickLineStyle();

        final ITickCoordinatesProvider tickProvider = axis.getTickCoordinatesProvider();
        final TickCoordinates tickCoordinates = tickProvider.getTickCoordinates();
        final FloatValues xCoords = tickCoordinates.getMajorTickCoordinates();
        // Despite the names, xCoords holds the major coordinates and yCoords the minor ones; each
        // goes to updateTicks as the coordinate list for its kind.
        final FloatValues yCoords = tickCoordinates.getMinorTickCoordinates();

        final float axisOffset = axis.getAxisOffset();

        // Both buffers are emptied first; updateTicks then sizes each to four floats per
        // coordinate.
        majorTicks.clear();
        minorTicks.clear();

        updateTicks(majorTicks, xCoords, majorTickLength, orientation, gravity, axisOffset);
        updateTicks(minorTicks, yCoords, minorTickLength, orientation, gravity, axisOffset);
    }

    protected abstract void updateTicks(FloatValues ticks, FloatValues xCoords, float tickLength, int orientation, int gravity, float axisOffset);

    protected static void updateHorizontalTicks(final FloatValues ticks, final FloatValues xCoords, final float gridYStart, final float gridYEnd, final float wOffset) {
        final int count = xCoords.size();
        final FloatValues wCoords = ticks;
        // The size is set before the backing array is fetched, since the loop writes straight into
        // that array up to index count*4-1.
        wCoords.setSize(count * 4);

        final float[] xCoordsItems = xCoords.getItemsArray();
        final float[] wCoordsItems = wCoords.getItemsArray();

        int k = 0;
        for (int i = 0; i < count; i++) {
            // Example: coords [10, 30] with offset 5, start 0 and end 6 fill [5,0,5,6, 25,0,25,6],
            // one vertical segment per tick.
            final float x = xCoordsItems[i] - wOffset;
            wCoordsItems[k++] = x;
            wCoordsItems[k++] = gridYStart;
            wCoordsItems[k++] = x;
            wCoordsItems[k++] = gridYEnd;
        }
    }

    protected static void updateVerticalTicks(final FloatValues ticks, final FloatValues yCoords, final float gridXStart, final float gridXEnd, final float hOffset) {
        final int count = yCoords.size();

        final FloatValues hCoords = ticks;
        hCoords.setSize(count * 4);

        final float[] yCoordsItems = yCoords.getItemsArray();
        final float[] hCoordsItems = hCoords.getItemsArray();

        int k = 0;
        for (int i = 0; i < count; i++) {
            // Same layout with the axes swapped: each tick is a horizontal segment from gridXStart
            // to gridXEnd at y minus the offset.
            final float y = yCoordsItems[i] - hOffset;
            hCoordsItems[k++] = gridXStart;
            hCoordsItems[k++] = y;
            hCoordsItems[k++] = gridXEnd;
            hCoordsItems[k++] = y;
        }
    }

    @Override
    public void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // Minor ticks are drawn first, so major ticks paint over them where they coincide.
        drawTicks(renderContext, assetManager, minorTicks, minorTickStyle);
        drawTicks(renderContext, assetManager, majorTicks, majorTickStyle);
    }

    private static void drawTicks(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final FloatValues ticks, final PenStyle penStyle) {
        // Skips drawing when there are no segments or the pen style is invisible, so no pen is
        // created in that case.
        if (!hasVisibleTicks(ticks, penStyle)) return;

        renderContext.drawLines(ticks.getItemsArray(), 0, ticks.size(), assetManager.createPen(penStyle));
    }

    private static boolean hasVisibleTicks(final FloatValues ticks, final Style penStyle) {
        return ticks.size() > 0 && penStyle.isVisible();
    }

    @Override
    public void dispose() {
        majorTicks.disposeItems();
        minorTicks.disposeItems();

        // The styles are dropped here and reloaded only by arrange, so arrange must run again
        // before the next onDraw.
        majorTickStyle = null;
        minorTickStyle = null;
    }

    public static class TopAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(final float majorOrMinorTickLength) {
            // The band is as tall as the longest tick, truncated to whole pixels (4.7 becomes 4);
            // its width is left at 0.
            setMeasuredDimensions(0, (int) majorOrMinorTickLength);
        }

        @Override
        protected void updateTicks(final FloatValues ticks,
                                   final FloatValues xCoords,
                                   final float tickLength,
                                   final int orientation,
                                   final int gravity, final float axisOffset) {
            // Ticks start at the top edge and extend down by tickLength.
            final float gridYStart = 0;
            final float gridYEnd = tickLength;
            updateHorizontalTicks(ticks, xCoords, gridYStart, gridYEnd, axisOffset);
        }
    }

    public static class BottomAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(final float majorOrMinorTickLength) {
            setMeasuredDimensions(0, (int) majorOrMinorTickLength);
        }

        @Override
        protected void updateTicks(final FloatValues ticks,
                                   final FloatValues xCoords,
                                   final float tickLength,
                                   final int orientation,
                                   final int gravity, float axisOffset) {
            // Ticks start at the gravity value and run back toward 0 by tickLength; with gravity
            // 20 and length 6 they span y 20 to 14.
            final float gridYStart = gravity;
            final float gridYEnd = gravity - tickLength;
            updateHorizontalTicks(ticks, xCoords, gridYStart, gridYEnd, axisOffset);
        }
    }

    public static class RightAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        protected void internalMeasure(final float majorOrMinorTickLength) {
            setMeasuredDimensions((int) majorOrMinorTickLength, 0);
        }

        @Override
        protected void updateTicks(final FloatValues ticks, FloatValues yCoords, final float tickLength, final int orientation, final int gravity, final float axisOffset) {
            // Ticks start at the orientation value and run back by tickLength; with orientation 30
            // and length 5 they span x 30 to 25.
            final float gridXStart = orientation;
            final float gridXEnd = orientation - tickLength;
            updateVerticalTicks(ticks, yCoords, gridXStart, gridXEnd, axisOffset);
        }
    }

    public static class LeftAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(final float majorOrMinorTickLength) {
            setMeasuredDimensions((int) majorOrMinorTickLength, 0);
        }

        @Override
        protected void updateTicks(final FloatValues ticks,
                                   final FloatValues yCoords,
                                   final float tickLength,
                                   final int orientation,
                                   final int gravity,
                                   final float axisOffset) {
            // Ticks start at x 0 and extend right by tickLength.
            final float gridXStart = 0;
            final float gridXEnd = tickLength;
            updateVerticalTicks(ticks, yCoords, gridXStart, gridXEnd, axisOffset);
        }
    }
}
