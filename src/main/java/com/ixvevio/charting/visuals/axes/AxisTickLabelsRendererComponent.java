package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.text.TextPaint;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the labels of the major ticks of an axis beside its ticks. The side of the chart the axis
 * is on decides where the labels go in the rectangle they are arranged in: under the ticks of a
 * bottom axis, above those of a top axis, right of those of a right axis and left of those of a
 * left axis. Each label is centred on its tick along the axis; with label culling on, a label that
 * would overlap the previous one is left out.
 */
class AxisTickLabelsRendererComponent extends AxisTextRendererComponent {
    private final AxisAlignment alignment;
    private final TextPaint textPaint = new TextPaint();

    private final DoubleValues tickValues = new DoubleValues();
    private final List<String> labels = new ArrayList<>();
    private final List<Rect> labelBounds = new ArrayList<>();

    // Positions (top left of the text bounds) of the labels to draw, and their texts.
    private final FloatValues positions = new FloatValues();
    private final List<String> visibleLabels = new ArrayList<>();
    private FontStyle fontStyle;

    AxisTickLabelsRendererComponent(AxisAlignment resolvedAlignment) {
        this.alignment = resolvedAlignment;
    }

    @Override
    public void measure(IAxis axis) {
        tickValues.clear();
        labels.clear();
        labelBounds.clear();

        final FontStyle style = axis.getTickLabelStyle();
        final ITickProvider tickProvider = axis.getTickProvider();
        fontStyle = style;
        if (style == null || !style.isVisible() || !axis.getDrawLabels() || tickProvider == null) {
            setMeasuredDimensions(0, 0);
            return;
        }

        style.initPaint(textPaint);
        final DoubleValues majorTicks = tickProvider.getTicks().getMajorTicks();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < majorTicks.size(); i++) {
            final double value = majorTicks.get(i);
            final CharSequence formatted = axis.formatText(value);
            final String label = formatted != null ? formatted.toString() : "";

            final Rect bounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), bounds);
            tickValues.add(value);
            labels.add(label);
            labelBounds.add(bounds);

            maxWidth = Math.max(maxWidth, bounds.width());
            maxHeight = Math.max(maxHeight, bounds.height());
        }

        if (labels.isEmpty()) {
            setMeasuredDimensions(0, 0);
            return;
        }

        final AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();
        final int marginsH = labelStyle != null ? labelStyle.marginLeft + labelStyle.marginRight : 0;
        final int marginsV = labelStyle != null ? labelStyle.marginTop + labelStyle.marginBottom : 0;
        // The size of the largest label with its margins; the layout uses the height of a
        // horizontal axis' labels and the width of a vertical axis' ones.
        setMeasuredDimensions(maxWidth + marginsH, maxHeight + marginsV);
    }

    @Override
    public void arrange(Rect availableRect, IAxis axis) {
        positions.clear();
        visibleLabels.clear();

        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        if (labels.isEmpty() || calculator == null) return;

        final AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();
        final int marginLeft = labelStyle != null ? labelStyle.marginLeft : 0;
        final int marginTop = labelStyle != null ? labelStyle.marginTop : 0;
        final int marginRight = labelStyle != null ? labelStyle.marginRight : 0;
        final int marginBottom = labelStyle != null ? labelStyle.marginBottom : 0;
        final float axisOffset = axis.getAxisOffset();
        final boolean horizontal = AxisLayoutHelper.isHorizontal(alignment);
        final boolean culling = axis.getIsLabelCullingEnabled();

        // The extent along the axis taken by the last label placed, for culling.
        float lastStart = Float.NaN;
        float lastEnd = Float.NaN;

        for (int i = 0; i < labels.size(); i++) {
            final Rect bounds = labelBounds.get(i);
            final float coordinate = calculator.getCoordinate(tickValues.get(i)) - axisOffset;
            final float x;
            final float y;
            if (horizontal) {
                x = coordinate - bounds.width() / 2f;
                y = alignment == AxisAlignment.Bottom
                        ? availableRect.top + marginTop
                        : availableRect.bottom - marginBottom - bounds.height();
            } else {
                x = alignment == AxisAlignment.Right
                        ? availableRect.left + marginLeft
                        : availableRect.right - marginRight - bounds.width();
                y = coordinate - bounds.height() / 2f;
            }

            final float start = horizontal ? x : y;
            final float end = start + (horizontal ? bounds.width() + marginLeft + marginRight : bounds.height() + marginTop + marginBottom);
            if (culling && !Float.isNaN(lastStart) && start < lastEnd && end > lastStart) {
                continue;
            }
            lastStart = start;
            lastEnd = end;

            positions.add(x);
            positions.add(y);
            visibleLabels.add(labels.get(i));
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (visibleLabels.isEmpty() || fontStyle == null) return;

        final ITextDrawingContext textContext = renderContext.beginTextDrawing(assetManager.createFont(fontStyle), fontStyle.textColor);
        try {
            final float[] items = positions.getItemsArray();
            for (int i = 0; i < visibleLabels.size(); i++) {
                textContext.drawText(items[i * 2], items[i * 2 + 1], visibleLabels.get(i));
            }
        } finally {
            textContext.end();
        }
    }

    @Override
    public void dispose() {
        positions.disposeItems();
        visibleLabels.clear();
    }
}
