// Stand-in for MPAndroidChart's charts.BarChart (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars standing on zero at their x positions, each with its value above it; x labels come from
 * the x axis' formatter. The legend lists the data sets.
 */
public class BarChart extends XYChart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            items.add(new LegendItem(set.getLabel(), set.getColor(0)));
        }
        return items;
    }

    @Override
    protected float[] getXRange() {
        float half = mData.getBarWidth() / 2f;
        return new float[]{mData.getXMin() - half, mData.getXMax() + half + getXAxis().getSpaceMax()};
    }

    @Override
    protected float[] getYRange() {
        float min = Math.min(0f, mData.getYMin());
        float max = Math.max(0f, mData.getYMax());
        if (max - min <= 0f) {
            max = min + 1f;
        }
        // Headroom for the value texts
        float pad = (max - min) * 0.12f;
        return new float[]{min < 0f ? min - pad : min, max > 0f ? max + pad : max};
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xLow, float xHigh, float yLow, float yHigh) {
        float xScale = content.width() / (xHigh - xLow);
        float yScale = content.height() / (yHigh - yLow);
        float zeroY = content.bottom - (0f - yLow) * yScale;
        float half = mData.getBarWidth() / 2f;
        float reveal = mData.getXMin() + (mData.getXMax() - mData.getXMin()) * phaseX;
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() + half < xLow || e.getX() - half > xHigh || e.getX() > reveal) {
                    continue;
                }
                float left = content.left + (e.getX() - half - xLow) * xScale;
                float right = content.left + (e.getX() + half - xLow) * xScale;
                float top = content.bottom - (e.getY() - yLow) * yScale;
                fillPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zeroY), right, Math.max(top, zeroY), fillPaint);
                textPaint.setColor(mData.getValueTextColor());
                float textY = e.getY() >= 0f ? top - dp(3) : top + textPaint.getTextSize() + dp(2);
                canvas.drawText(formatValue(e.getY(), e, d), (left + right) / 2f, textY, textPaint);
            }
        }
    }
}
