/*
 * Measures, places and draws an axis title through an offscreen texture. measure decides
 * visibility from the title text and its font style and, when the title is visible, lets a
 * subclass size the text. arrange fits that size into the available rectangle using the axis title
 * gravity. onDraw renders the text into a canvas texture of the placed size and then draws that
 * texture at the placed bounds. The two subclasses draw the text level or turned a quarter turn.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

abstract class AxisTitleRendererComponent extends AxisTextRendererComponent {
    /**
     * Key under which the title texture is stored in the asset manager between draws.
     */
    private final ResourceId textureResourceId = new ResourceId();
    private final TextPaint textPaint = new TextPaint();
    private final Rect titleBounds = new Rect();
    private final Action1<Canvas> drawAction = new Action1<Canvas>() {
        @Override
        public void execute(final Canvas canvas) {
            renderTitle(canvas);
        }

        public void renderTitle(final Canvas canvas) {
            // Clears the reused texture to transparent first, so text from an earlier title does
            // not show through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Reads the axisTitle field when the action runs, not when the action was created.
            drawTitle(canvas, axisTitle, textPaint);
        }
    };

    private String axisTitle;
    private boolean titleVisible;

    @Override
    public void dispose() {
        axisTitle = null;
    }

    @Override
    public void measure(final IAxis axis) {
        final FontStyle titleStyle = axis.getTitleStyle();
        final String axisTitle = axis.getAxisTitle();

        // A null title or an invisible font style hides the title; arrange and onDraw then return
        // early.
        titleVisible = axisTitle != null && titleStyle.isVisible();

        if (titleVisible) {
            titleStyle.initPaint(textPaint);
            this.axisTitle = axisTitle;

            internalMeasure(axisTitle, textPaint);
        } else {
            this.axisTitle = null;

            // A hidden title takes no space.
            setMeasuredDimensions(0, 0);
        }
    }

    protected abstract void internalMeasure(String axisTitle, final Paint paint);

    @Override
    public void arrange(final Rect availableRect, final IAxis iAxis) {
        if (!titleVisible) return;

        final int gravity = iAxis.getAxisTitleGravity();

        // Places a box of the measured size inside availableRect according to the gravity flags
        // and writes it into titleBounds.
        Gravity.apply(gravity, getMeasuredWidth(), getMeasuredHeight(), availableRect, titleBounds);
    }

    @Override
    public void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        if (!titleVisible) return;

        final int width = titleBounds.width();
        final int height = titleBounds.height();
        // When the lookup yields null, a texture of the placed size is created and stored under
        // the key for later draws.
        ICanvasTexture2D texture = AssetManagerUtil.tryGetTextureWithSize(assetManager, textureResourceId, width, height, ICanvasTexture2D.class);

        if (texture == null) {
            texture = assetManager.createCanvasTexture(width, height);
            assetManager.storeResource(textureResourceId, texture);
        }

        renderContext.drawCanvasTexture(texture, drawAction);

        renderContext.drawTexture(texture,
                titleBounds.left,
                titleBounds.top,
                titleBounds.right,
                titleBounds.bottom);
    }

    protected abstract void drawTitle(Canvas canvas, String title, final TextPaint paint);

    public static class HorizontalAxisTitleRendererComponent extends AxisTitleRendererComponent {
        protected void internalMeasure(final String axisTitle, final Paint paint) {
            paint.getTextBounds(axisTitle, 0, axisTitle.length(), textBounds);

            setMeasuredDimensions(textBounds.width(), textBounds.height());
        }

        @Override
        protected void drawTitle(final Canvas canvas, final String title, final TextPaint paint) {
            final int canvasWidth = canvas.getWidth();
            final int canvasHeight = canvas.getHeight();

            // Centers the text bounds on the canvas: a canvas 100 wide with bounds 2..42 gives a
            // center of 22, so drawing starts at x 28.
            canvas.drawText(title, (int) (canvasWidth / 2 - textBounds.exactCenterX()), (int) (canvasHeight / 2 - textBounds.exactCenterY()), paint);
        }

        private final Rect textBounds = new Rect();
    }

    public static class VerticalAxisTitleRendererComponent extends AxisTitleRendererComponent {
        @Override
        protected void internalMeasure(final String axisTitle, final Paint paint) {
            paint.getTextBounds(axisTitle, 0, axisTitle.length(), textBounds);

            // Width and height are swapped because the text is drawn turned 90 degrees.
            setMeasuredDimensions(textBounds.height(), textBounds.width());
        }

        @Override
        protected void drawTitle(final Canvas canvas, final String title, final TextPaint paint) {
            final int canvasWidth = canvas.getWidth();
            final int canvasHeight = canvas.getHeight();

            canvas.save();
            // Moves the origin to the canvas center, rotates, and draws with the text bounds
            // centered on that origin, so the turned text sits in the middle; save and restore
            // undo the transform.
            canvas.translate(canvasWidth / 2, canvasHeight / 2);
            canvas.rotate(90);
            canvas.drawText(title, (int) (-textBounds.exactCenterX()), (int) (-textBounds.exactCenterY()), paint);
            canvas.restore();
        }

        private final Rect textBounds = new Rect();
    }
}
