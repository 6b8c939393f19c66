// Stand-in for MPAndroidChart's charts.LineChart (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Each data set drawn as a polyline through its points in x order (optionally with a dot on each
 * point). The legend lists the data sets.
 */
public class LineChart extends XYChart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            items.add(new LegendItem(set.getLabel(), set.getColor(0)));
        }
        return items;
    }

    @Override
    protected float[] getXRange() {
        float min = mData.getXMin();
        // Only the axis's space max widens the range in this stub; MPAndroidChart also applies the
        // axis's space min below the smallest x.
        float max = mData.getXMax() + getXAxis().getSpaceMax();
        if (max - min <= 0f) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    @Override
    protected float[] getYRange() {
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (max - min <= 0f) {
            min -= 1f;
            max += 1f;
        }
        // This stub uses a fixed 5% margin on each side, whereas MPAndroidChart takes the y margin
        // from the axis's space-top and space-bottom percentages.
        float pad = (max - min) * 0.05f;
        return new float[]{min - pad, max + pad};
    }

    /** Index of the first entry whose x is not below the given x (entries in ascending x). */
    private static int firstAtOrAfter(LineDataSet set, float x) {
        int lo = 0;
        int hi = set.getEntryCount();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (set.getEntryForIndex(mid).getX() < x) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xLow, float xHigh, float yLow, float yHigh) {
        float xScale = content.width() / (xHigh - xLow);
        float yScale = content.height() / (yHigh - yLow);
        float reveal = mData.getXMin() + (mData.getXMax() - mData.getXMin()) * phaseX;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            LineDataSet set = mData.getDataSetByIndex(d);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            int from = Math.max(0, firstAtOrAfter(set, xLow) - 1);
            int to = Math.min(count - 1, firstAtOrAfter(set, Math.min(xHigh, reveal)));
            Path path = new Path();
            boolean started = false;
            for (int i = from; i <= to; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > reveal) {
                    break;
                }
                float x = content.left + (e.getX() - xLow) * xScale;
                float y = content.bottom - (e.getY() - yLow) * yScale;
                if (!started) {
                    path.moveTo(x, y);
                    started = true;
                } else {
                    path.lineTo(x, y);
                }
            }
            if (!started) {
                continue;
            }
            linePaint.setColor(set.getColor(0));
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, linePaint);
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getColor(0));
                for (int i = from; i <= to; i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e.getX() > reveal) {
                        break;
                    }
                    // Dots here are always 3 dp and in the line's color, while MPAndroidChart
                    // takes their radius and color from the data set's circle settings.
                    canvas.drawCircle(content.left + (e.getX() - xLow) * xScale,
                            content.bottom - (e.getY() - yLow) * yScale, dp(3), fillPaint);
                }
            }
        }
    }
}
