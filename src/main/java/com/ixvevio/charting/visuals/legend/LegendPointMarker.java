/*
 * The colour lives only in the paint, which starts transparent, so nothing shows until setColor is
 * called. setColor repaints only on a real change, and onDraw sizes the circle from the view minus
 * its padding.
 */
package com.ixvevio.charting.visuals.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour swatch of a legend row: a filled circle in the colour of the series, centred in the
 * view and as large as the smaller side allows.
 */
public class LegendPointMarker extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LegendPointMarker(Context context) {
        super(context);
        init();
    }

    public LegendPointMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LegendPointMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
    }

    public final void setColor(int color) {
        // Setting the same colour skips the invalidate and so the redraw.
        if (paint.getColor() == color) return;
        paint.setColor(color);
        invalidate();
    }

    public final int getColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the padding leaves no room, nothing is drawn.
        if (width <= 0 || height <= 0) return;

        // A 30x20 content area without padding gives a radius of 10, centred at (15,10).
        final float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
