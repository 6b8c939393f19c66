// Stand-in for MPAndroidChart's charts.PieChart (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie: one slice per entry, sized by its share of the total, starting at the top and going
 * clockwise; each slice shows its value (through the data's value formatter) and, if enabled, its
 * label. The legend lists the slices.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private float holeRadiusPercent = 50f;
    private Highlight[] highlights;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When true, slices show their percentage of the total instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Whether each slice also shows its entry label. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    /** Radius of the centre hole in percent of the pie's radius (0 = no hole). */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    /** Marks slices (x = slice index) to be drawn moved outwards; null clears. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    private boolean isHighlighted(int index) {
        if (highlights == null) {
            return false;
        }
        for (Highlight h : highlights) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new LegendItem(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return items;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        int visible = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float v = set.getEntryForIndex(i).getY();
            if (v > 0f) {
                total += v;
                visible++;
            }
        }
        if (total <= 0f) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float shift = dp(set.getSelectionShift());
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = Math.min(content.width(), content.height()) / 2f - Math.max(shift, 0f);
        if (outside) {
            radius = radius / (1f + set.getValueLinePart1Length() + 0.15f);
        }
        if (radius <= 0f) {
            return;
        }
        float holeRadius = radius * holeRadiusPercent / 100f;
        float gapAngle = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;

        float angle = 270f;
        float sweepTotal = 360f * phaseX;
        float[] mid = new float[set.getEntryCount()];
        RectF oval = new RectF();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float v = set.getEntryForIndex(i).getY();
            if (v <= 0f) {
                mid[i] = Float.NaN;
                continue;
            }
            float sweep = sweepTotal * v / total;
            mid[i] = angle + sweep / 2f;
            float dx = 0f;
            float dy = 0f;
            if (isHighlighted(i)) {
                double rad = Math.toRadians(mid[i]);
                dx = (float) Math.cos(rad) * shift;
                dy = (float) Math.sin(rad) * shift;
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            fillPaint.setColor(set.getColor(i));
            float drawSweep = Math.max(0f, sweep - gapAngle);
            canvas.drawArc(oval, angle + gapAngle / 2f, drawSweep, true, fillPaint);
            angle += sweep;
        }
        // Only a plain hole is drawn in this stub; MPAndroidChart by default also draws a
        // translucent ring slightly wider than the hole.
        if (holeRadius > 0f) {
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, fillPaint);
        }

        // Value (and label) texts
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        float lineSpacing = textPaint.getFontSpacing();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (Float.isNaN(mid[i])) {
                continue;
            }
            PieEntry entry = set.getEntryForIndex(i);
            float value = usePercentValues ? entry.getY() / total * 100f : entry.getY();
            String valueText = formatValue(value, entry, 0);
            String label = drawEntryLabels ? entry.getLabel() : null;
            double rad = Math.toRadians(mid[i]);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            if (!outside) {
                float r = holeRadius + (radius - holeRadius) * 0.55f;
                float x = cx + cos * r;
                float y = cy + sin * r;
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(mData.getValueTextColor());
                if (label != null && label.length() > 0) {
                    canvas.drawText(valueText, x, y, textPaint);
                    // Labels take the value text color here, while MPAndroidChart draws entry
                    // labels in the chart's own entry label color, white by default.
                    canvas.drawText(label, x, y + lineSpacing, textPaint);
                } else {
                    canvas.drawText(valueText, x, y + textPaint.getTextSize() / 3f, textPaint);
                }
            } else {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x1 = cx + cos * r1;
                float y1 = cy + sin * r1;
                float x2 = cx + cos * r2;
                float y2 = cy + sin * r2;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                linePaint.setColor(set.getColor(i));
                linePaint.setStrokeWidth(dp(1));
                canvas.drawLine(x1, y1, x2, y2, linePaint);
                canvas.drawLine(x2, y2, x3, y2, linePaint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                textPaint.setColor(mData.getValueTextColor());
                float tx = x3 + (cos >= 0 ? dp(2) : -dp(2));
                canvas.drawText(valueText, tx, y2 + textPaint.getTextSize() / 3f, textPaint);
                if (label != null && label.length() > 0) {
                    canvas.drawText(label, tx, y2 + textPaint.getTextSize() / 3f + lineSpacing, textPaint);
                }
            }
        }
    }
}
