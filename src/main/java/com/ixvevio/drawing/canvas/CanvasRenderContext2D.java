/*
 * Turns IRenderContext2D calls into android Canvas calls by unwrapping pens, brushes, fonts and
 * textures to the Paint or Bitmap they wrap. Line strips are cut into separate segments in a
 * growing float buffer so that NaN points leave gaps. A single RectF field is reused for ovals and
 * textures. A canvas must be set before any drawing call, since each of them dereferences the
 * field.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * A render context that draws straight onto an android Canvas, with the pens, brushes, fonts and
 * textures of a {@link CanvasAssetManager2D}. One instance can be reused from frame to frame with
 * {@link #setCanvas(Canvas)}; it is meant for the thread that draws.
 */
public class CanvasRenderContext2D implements IRenderContext2D {

    // For textures and sprites. No bitmap filtering: a stretched pixel texture (heatmap cells)
    // keeps sharp cell edges.
    private final Paint bitmapPaint = new Paint();
    /**
     * This rectangle is reused for each oval and texture, so it holds only the values of the
     * current call.
     */
    private final RectF rect = new RectF();
    /**
     * The buffer starts empty and grows to the largest strip drawn so far; it never shrinks.
     */
    private float[] segmentBuffer = new float[0];

    /**
     * Null until setCanvas runs, which the no-argument constructor leaves to the caller.
     */
    private Canvas canvas;

    public CanvasRenderContext2D() {
    }

    public CanvasRenderContext2D(Canvas canvas) {
        setCanvas(canvas);
    }

    /**
     * The canvas the next drawing goes to.
     */
    public final void setCanvas(Canvas canvas) {
        Guard.notNull(canvas, "canvas");
        this.canvas = canvas;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    @Override
    public int getViewportWidth() {
        // The viewport is the whole canvas, whatever clip or translation is set on it.
        return canvas.getWidth();
    }

    @Override
    public int getViewportHeight() {
        return canvas.getHeight();
    }

    @Override
    public void save() {
        // save and restore pass straight to the Canvas stack, so translations and clips set in
        // between are undone by restore.
        canvas.save();
    }

    @Override
    public void restore() {
        canvas.restore();
    }

    @Override
    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);
    }

    @Override
    public void setClipRect(float left, float top, float right, float bottom) {
        // clipRect intersects with the current clip, so a wider area can only come back through
        // restore().
        canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, IPen2D pen) {
        canvas.drawLine(x1, y1, x2, y2, paintOf(pen));
    }

    @Override
    public void drawLines(float[] points, int offset, int count, IPen2D pen) {
        // Canvas takes whole segments only; a trailing partial segment is left out.
        final int floats = count - count % 4;
        // Example: a count of 10 keeps 8 floats, two segments; a count of 3 draws nothing.
        if (floats <= 0) return;
        canvas.drawLines(points, offset, floats, paintOf(pen));
    }

    @Override
    public void drawLineStrip(float[] points, int offset, int count, IPen2D pen) {
        // count is in floats; an odd trailing float is ignored.
        final int pointCount = count / 2;
        if (pointCount < 2) return;

        // The strip becomes separate segments between neighbours; a segment with a NaN end is
        // skipped, which leaves the gap.
        ensureSegmentBuffer((pointCount - 1) * 4);
        final float[] segments = segmentBuffer;
        int k = 0;
        for (int i = 0; i < pointCount - 1; i++) {
            final int p = offset + i * 2;
            final float x1 = points[p];
            final float y1 = points[p + 1];
            final float x2 = points[p + 2];
            final float y2 = points[p + 3];
            // A NaN point drops both segments that touch it.
            if (Float.isNaN(x1) || Float.isNaN(y1) || Float.isNaN(x2) || Float.isNaN(y2)) continue;

            segments[k++] = x1;
            segments[k++] = y1;
            segments[k++] = x2;
            segments[k++] = y2;
        }
        // k counts the floats written, which is four per kept segment.
        if (k > 0) {
            canvas.drawLines(segments, 0, k, paintOf(pen));
        }
    }

    private void ensureSegmentBuffer(int size) {
        if (segmentBuffer.length < size) {
            segmentBuffer = new float[size];
        }
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, IPen2D pen) {
        canvas.drawRect(left, top, right, bottom, paintOf(pen));
    }

    @Override
    public void fillRect(float left, float top, float right, float bottom, IBrush2D brush) {
        // The brush paint is laid out for this rectangle on every call, so a gradient fits each
        // shape.
        canvas.drawRect(left, top, right, bottom, paintOf(brush, left, top, right, bottom));
    }

    @Override
    public void drawEllipse(float left, float top, float right, float bottom, IPen2D pen) {
        rect.set(left, top, right, bottom);
        canvas.drawOval(rect, paintOf(pen));
    }

    @Override
    public void fillEllipse(float left, float top, float right, float bottom, IBrush2D brush) {
        rect.set(left, top, right, bottom);
        canvas.drawOval(rect, paintOf(brush, left, top, right, bottom));
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int color) {
        // Each call creates a new text context holding its own copy of the font paint.
        return new CanvasTextDrawingContext(canvas, Guard.instanceOfAndNotNull(font, CanvasFont.class), color);
    }

    @Override
    public void drawTexture(ITexture2D texture, float left, float top, float right, float bottom) {
        final Bitmap bitmap = bitmapOf(texture);
        rect.set(left, top, right, bottom);
        // A null source rectangle stretches the whole bitmap over the destination.
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
    }

    @Override
    public void drawSprites(ITexture2D texture, float[] points, int offset, int count) {
        final Bitmap bitmap = bitmapOf(texture);
        // Stopping at offset + count - 1 keeps i + 1 inside the given floats; each sprite is drawn
        // with its top left at the point.
        for (int i = offset, end = offset + count - 1; i < end; i += 2) {
            final float x = points[i];
            final float y = points[i + 1];
            if (Float.isNaN(x) || Float.isNaN(y)) continue;

            canvas.drawBitmap(bitmap, x, y, bitmapPaint);
        }
    }

    @Override
    public void drawCanvasTexture(ICanvasTexture2D texture, Action1<Canvas> drawAction) {
        // Drawing goes into the texture's bitmap through a new Canvas, not onto the render canvas.
        drawAction.execute(new Canvas(bitmapOf(texture)));
    }

    @Override
    public void setTexturePixels(IPixelTexture2D texture, int[] pixels, int offset) {
        final Bitmap bitmap = bitmapOf(texture);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Fewer colours than pixels fill the leading rows only.
        final int rows = Math.min(height, Math.max(0, pixels.length - offset) / width);
        if (rows > 0) {
            // The stride equals the width, so the colours are read row after row with no padding.
            bitmap.setPixels(pixels, offset, width, 0, 0, width, rows);
        }
    }

    private static Paint paintOf(IPen2D pen) {
        // The pen is checked to be a CanvasPen2D, the kind the asset manager hands out, and its
        // paint is used as configured.
        return Guard.instanceOfAndNotNull(pen, CanvasPen2D.class).paint;
    }

    private static Paint paintOf(IBrush2D brush, float left, float top, float right, float bottom) {
        // paintFor lays out the brush again for each shape it fills.
        return Guard.instanceOfAndNotNull(brush, CanvasBrush2D.class).paintFor(left, top, right, bottom);
    }

    private static Bitmap bitmapOf(ITexture2D texture) {
        // The texture is checked to be a CanvasTexture2D before its bitmap is used.
        return Guard.instanceOfAndNotNull(texture, CanvasTexture2D.class).getBitmap();
    }

    /**
     * Draws strings with the font's paint in one colour.
     */
    private static final class CanvasTextDrawingContext implements ITextDrawingContext {
        private final Canvas canvas;
        private final Paint paint;
        private final Rect bounds = new Rect();

        CanvasTextDrawingContext(Canvas canvas, CanvasFont font, int color) {
            this.canvas = canvas;
            // A copy of the paint is made so that setting the colour does not change the font's
            // shared paint.
            this.paint = new Paint(font.paint);
            this.paint.setColor(color);
        }

        @Override
        public void drawText(float x, float y, String text) {
            // (x, y) is the top left of the text bounds; Canvas wants the origin on the baseline.
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Example: bounds with left 1 and top -12 drawn at (10, 20) put the baseline origin at
            // (9, 32).
            canvas.drawText(text, x - bounds.left, y - bounds.top, paint);
        }

        @Override
        public void end() {
        }
    }
}
