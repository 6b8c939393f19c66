// Stand-in for MPAndroidChart's bar/line chart base (library not served by any registry); holds what BarChart and LineChart share.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * A chart on x/y axes: value labels and grid on the left, the x axis with its labels at the
 * bottom or top. Shows a window of the x range (all of it unless limited by
 * setVisibleXRangeMaximum or an x scale minimum); dragging sideways moves the window.
 */
public abstract class XYChart<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private float visibleXRangeMaximum = 0f;
    private float scaleMinimumX = 1f;
    private float scaleMinimumY = 1f;
    /** Left end of the shown x window, in x units; NaN = start of the data. */
    private float windowStart = Float.NaN;
    private float lastTouchX;
    private float lastContentWidth = 1f;

    public XYChart(Context context) {
        super(context);
    }

    public XYChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XYChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDataChanged() {
        windowStart = Float.NaN;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = Math.max(0f, range);
        invalidate();
    }

    /** Shows the data from its start again. */
    public void fitScreen() {
        windowStart = Float.NaN;
        invalidate();
    }

    /**
     * Minimum zoom factors. An x factor above 1 narrows the shown x window by that factor. The y
     * factor is only kept: this stand-in always shows the whole value range, so no bar or value
     * is cut off.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimumX = Math.max(1f, scaleX);
        scaleMinimumY = Math.max(1f, scaleY);
        invalidate();
    }

    /** Full x range [min, max] of the drawn data including room around it. */
    protected abstract float[] getXRange();

    /** Full y range [min, max] to show. */
    protected abstract float[] getYRange();

    /** Draws the data; x and y map through the given window into content. */
    protected abstract void drawData(Canvas canvas, RectF content, float xLow, float xHigh, float yLow, float yHigh);

    private float windowWidth(float full) {
        float w = full / scaleMinimumX;
        if (visibleXRangeMaximum > 0f) {
            w = Math.min(w, visibleXRangeMaximum);
        }
        return Math.max(Math.min(w, full), 1e-6f);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float[] xr = getXRange();
        float[] yr = getYRange();
        float fullX = Math.max(xr[1] - xr[0], 1e-6f);
        float window = windowWidth(fullX);
        float start = Float.isNaN(windowStart) ? xr[0] : windowStart;
        start = Math.max(xr[0], Math.min(start, xr[1] - window));
        windowStart = start;
        float xLow = start;
        float xHigh = start + window;

        float yLow = yr[0];
        float yHigh = yr[1];
        float yStep = niceStep((yHigh - yLow) / 5f);
        DecimalFormat yFormat = formatFor(yStep);

        // Room for the y labels and the x labels
        textPaint.setTextSize(dp(10));
        float yLabelWidth = 0f;
        for (long k = (long) Math.ceil(yLow / yStep); k * yStep <= yHigh + yStep * 1e-3f; k++) {
            float v = k * yStep;
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yFormat.format(v)));
        }
        float xLabelHeight = textPaint.getFontSpacing() + dp(4);
        boolean labelsTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF content = new RectF(area.left + yLabelWidth + dp(6), area.top + (labelsTop ? xLabelHeight : dp(6)),
                area.right - dp(6), area.bottom - (labelsTop ? 0f : xLabelHeight));
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        lastContentWidth = content.width();

        // Horizontal grid and y labels
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setColor(Color.rgb(224, 224, 224));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (long k = (long) Math.ceil(yLow / yStep); k * yStep <= yHigh + yStep * 1e-3f; k++) {
            float v = k * yStep;
            float y = content.bottom - (v - yLow) / (yHigh - yLow) * content.height();
            canvas.drawLine(content.left, y, content.right, y, linePaint);
            canvas.drawText(yFormat.format(v), content.left - dp(4), y + textPaint.getTextSize() / 3f, textPaint);
        }

        // X labels (and vertical grid): whole multiples of the step, at least the granularity,
        // widened until the labels fit side by side.
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        float granularity = xAxis.getGranularity();
        float step = niceStep(window / 6f);
        if (granularity > 0f) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        DecimalFormat xFormat = formatFor(step);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int tries = 0; tries < 20; tries++) {
            float widest = 0f;
            int count = 0;
            for (long k = (long) Math.ceil(xLow / step); k * step <= xHigh; k++) {
                float v = k * step;
                widest = Math.max(widest, textPaint.measureText(xLabel(formatter, xFormat, v)));
                count++;
            }
            if (count <= 1 || (widest + dp(4)) * count <= content.width()) {
                break;
            }
            step *= 2f;
        }
        float labelY = labelsTop ? content.top - dp(4) : content.bottom + textPaint.getFontSpacing();
        for (long k = (long) Math.ceil(xLow / step); k * step <= xHigh; k++) {
            float v = k * step;
            float x = content.left + (v - xLow) / (xHigh - xLow) * content.width();
            if (xAxis.isDrawGridLinesEnabled()) {
                linePaint.setColor(Color.rgb(224, 224, 224));
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
            canvas.drawText(xLabel(formatter, xFormat, v), x, labelY, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(dp(1));
            float y = labelsTop ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1));
        canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);

        canvas.save();
        canvas.clipRect(content.left, area.top, content.right, content.bottom);
        drawData(canvas, content, xLow, xHigh, yLow, yHigh);
        canvas.restore();
    }

    private String xLabel(IAxisValueFormatter formatter, DecimalFormat format, float value) {
        if (formatter != null) {
            String s = formatter.getFormattedValue(value, xAxis);
            return s != null ? s : "";
        }
        return format.format(value);
    }

    /** A round step (1, 2, 2.5 or 5 times a power of ten) not smaller than the given one. */
    protected static float niceStep(float rough) {
        if (!(rough > 0f) || Float.isInfinite(rough)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double[] factors = {1, 2, 2.5, 5, 10};
        for (double f : factors) {
            if (f * magnitude >= rough) {
                return (float) (f * magnitude);
            }
        }
        return (float) (10 * magnitude);
    }

    private static DecimalFormat formatFor(float step) {
        int decimals = 0;
        float s = step;
        while (decimals < 4 && Math.abs(s - Math.round(s)) > 1e-4f) {
            s *= 10f;
            decimals++;
        }
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        float[] xr = getXRange();
        float fullX = Math.max(xr[1] - xr[0], 1e-6f);
        float window = windowWidth(fullX);
        if (window >= fullX) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                float start = Float.isNaN(windowStart) ? xr[0] : windowStart;
                start -= dx / lastContentWidth * window;
                windowStart = Math.max(xr[0], Math.min(start, xr[1] - window));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
