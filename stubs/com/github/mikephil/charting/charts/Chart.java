// Stand-in for MPAndroidChart's chart view base (library not served by any registry); holds what the stand-in charts share.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A View that keeps its chart data and draws it plainly on the Canvas: the subclass draws the data
 * into the content rectangle; this class lays out and draws the legend, the description and the
 * "no data" text.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** One legend line: a colour box and its label. */
    protected static final class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    /** Share of the data revealed so far by animateX (1 = all). */
    protected float phaseX = 1f;
    private ValueAnimator animator;

    protected final float density;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("#,##0.#");
    private final RectF contentRect = new RectF();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        onDataChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Re-reads the data after its entries were changed. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        onDataChanged();
        invalidate();
    }

    /** Called after new or changed data, before the next draw. */
    protected void onDataChanged() {
    }

    public void setDescription(Description description) {
        this.description = description != null ? description : new Description();
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text != null ? text : "";
        invalidate();
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        if (durationMillis <= 0) {
            phaseX = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    protected float dp(float value) {
        return value * density;
    }

    /** Text of a drawn value: the data's formatter, else the number with up to one decimal. */
    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = mData != null ? mData.getValueFormatter() : null;
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
        return defaultFormat.format(value);
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** The legend lines for the current data. */
    protected abstract List<LegendItem> getLegendItems();

    /** Draws the data into the given rectangle (px). */
    protected abstract void drawChart(Canvas canvas, RectF content);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (!hasData()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, width / 2f, height / 2f, textPaint);
            return;
        }
        float left = getPaddingLeft() + dp(4);
        float top = getPaddingTop() + dp(4);
        float right = width - getPaddingRight() - dp(4);
        float bottom = height - getPaddingBottom() - dp(4);

        List<LegendItem> items = new ArrayList<>();
        if (legend.isEnabled()) {
            for (LegendItem item : getLegendItems()) {
                if (item.label != null && item.label.length() > 0) {
                    items.add(item);
                }
            }
        }
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float gap = dp(4);
        float lineHeight = Math.max(box, textPaint.getFontSpacing()) + dp(2);
        boolean column = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean side = column && legend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER;

        // Room for the legend is taken from the side or edge it is placed on.
        float legendWidth = 0f;
        float legendHeight = 0f;
        List<List<LegendItem>> rows = new ArrayList<>();
        if (!items.isEmpty()) {
            if (column) {
                for (LegendItem item : items) {
                    legendWidth = Math.max(legendWidth, box + gap + textPaint.measureText(item.label));
                    List<LegendItem> row = new ArrayList<>();
                    row.add(item);
                    rows.add(row);
                }
                legendHeight = rows.size() * lineHeight;
            } else {
                List<LegendItem> row = new ArrayList<>();
                float rowWidth = 0f;
                for (LegendItem item : items) {
                    float w = box + gap + textPaint.measureText(item.label) + dp(10);
                    if (!row.isEmpty() && rowWidth + w > right - left) {
                        rows.add(row);
                        legendWidth = Math.max(legendWidth, rowWidth);
                        row = new ArrayList<>();
                        rowWidth = 0f;
                    }
                    row.add(item);
                    rowWidth += w;
                }
                rows.add(row);
                legendWidth = Math.max(legendWidth, rowWidth);
                legendHeight = rows.size() * lineHeight;
            }
        }
        float legendX;
        float legendY;
        RectF content = contentRect;
        content.set(left, top, right, bottom);
        if (!rows.isEmpty()) {
            if (side) {
                legendWidth = Math.min(legendWidth, (right - left) / 2f);
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    legendX = right - legendWidth;
                    content.right = legendX - dp(6);
                } else {
                    legendX = left;
                    content.left = left + legendWidth + dp(6);
                }
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    legendY = top;
                } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                    legendY = bottom - legendHeight;
                } else {
                    legendY = (top + bottom - legendHeight) / 2f;
                }
            } else {
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    legendY = top;
                    content.top = top + legendHeight + dp(4);
                } else {
                    legendY = bottom - legendHeight;
                    content.bottom = legendY - dp(4);
                }
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    legendX = right - legendWidth;
                } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                    legendX = (left + right - legendWidth) / 2f;
                } else {
                    legendX = left;
                }
            }
        } else {
            legendX = left;
            legendY = top;
        }
        viewPortHandler.setDimens(width, height, content.left, content.top, width - content.right, height - content.bottom);

        canvas.save();
        drawChart(canvas, new RectF(content));
        canvas.restore();

        // Legend
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.DKGRAY);
        float y = legendY;
        for (List<LegendItem> row : rows) {
            float x = legendX;
            float baseline = y + (lineHeight + textPaint.getTextSize()) / 2f - dp(2);
            for (LegendItem item : row) {
                fillPaint.setColor(item.color);
                float boxTop = y + (lineHeight - box) / 2f;
                canvas.drawRect(x, boxTop, x + box, boxTop + box, fillPaint);
                canvas.drawText(item.label, x + box + gap, baseline, textPaint);
                x += box + gap + textPaint.measureText(item.label) + dp(10);
            }
            y += lineHeight;
        }

        // Description
        String text = description.getText();
        if (text.length() > 0) {
            textPaint.setTextSize(dp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.GRAY);
            canvas.drawText(text, right, bottom, textPaint);
        }
    }
}
