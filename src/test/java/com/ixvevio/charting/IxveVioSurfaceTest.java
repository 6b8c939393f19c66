/*
 * Robolectric tests of a chart surface with one numeric X axis and one numeric Y axis. They check
 * that a text annotation is placed through the axes' coordinate calculators, that an X axis drag
 * modifier pans only the X range, and that bitmap export draws annotations. setUp shares the
 * builder, surface and axes across tests. Each test adds its annotations or modifiers and then
 * calls layoutSurface before reading any position, because the calculators and layout rects are
 * only valid after a measure and layout pass. Touch input goes through dispatch, which feeds the
 * surface's own touch handling.
 */
package com.ixvevio.charting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.annotations.TextAnnotation;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The chart surface with its annotations and modifiers, set up as the ECG screen does it: an X
 * axis 0..10 and a Y axis -750..1775 on a surface of 800 x 600 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IxveVioSurfaceTest {

    /**
     * Surface size in pixels; layoutSurface uses it for measuring, and the export test uses it as
     * the expected bitmap size and as the clamp for pixel reads.
     */
    private static final int WIDTH = 800;
    private static final int HEIGHT = 600;

    private Context context;
    private IxveVioSurface surface;
    private NumericAxis xAxis;
    private NumericAxis yAxis;
    private IxveVioBuilder builder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // init must run before instance(); the builder is used by newLabel and to build the
        // modifier group.
        IxveVioBuilder.init(context);
        builder = IxveVioBuilder.instance();

        surface = new IxveVioSurface(context);

        xAxis = new NumericAxis(context);
        // Explicit ranges let the tests compute expected pixels: X spans 10 data units and Y spans
        // 1775 - (-750) = 2525.
        xAxis.setVisibleRange(new DoubleRange(0d, 10d));
        yAxis = new NumericAxis(context);
        yAxis.setVisibleRange(new DoubleRange(-750d, 1775d));

        surface.getXAxes().add(xAxis);
        surface.getYAxes().add(yAxis);
    }

    /**
     * Measures at exactly WIDTH x HEIGHT and lays out at the origin, so the axes rebuild their
     * calculators and the child areas get their rects; it is called again after any range change.
     */
    private void layoutSurface() {
        // Marks the view as needing layout so a repeat call at the same size still runs the layout
        // pass.
        surface.requestLayout();
        surface.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Black text annotation anchored at data point (x1, y1), with textSize passed as the font
     * size.
     */
    private TextAnnotation newLabel(double x1, double y1, String text, float textSize) {
        return builder.newTextAnnotation()
                .withX1(x1).withY1(y1)
                .withText(text)
                .withFontStyle(textSize, Color.BLACK)
                .build();
    }

    @Test
    public void textAnnotationIsPlacedFromX1Y1ThroughTheAxesCalculators() {
        // 2.5 on 0..10 is a quarter of the width; 500 on -750..1775 lies (1775 - 500) / 2525,
        // about 0.505 of the height, below the top.
        final TextAnnotation label = newLabel(2.5, 500d, "V1", 14);
        surface.getAnnotations().add(label);

        layoutSurface();

        assertTrue(label.isAttached());
        assertSame(surface.getAnnotationSurface(), label.getParent());
        assertTrue(xAxis.getIsPrimaryAxis());
        assertTrue(yAxis.getIsPrimaryAxis());

        // The renderable area is what is left of the surface once the axes take their space, so it
        // must be positive and no larger than the surface.
        final int areaWidth = surface.getRenderableSeriesArea().getLayoutWidth();
        final int areaHeight = surface.getRenderableSeriesArea().getLayoutHeight();
        assertTrue(areaWidth > 0 && areaWidth <= WIDTH);
        assertTrue(areaHeight > 0 && areaHeight <= HEIGHT);

        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();
        assertNotNull(xCalculator);
        assertNotNull(yCalculator);

        // X grows to the right over the chart centre, Y grows upwards.
        final float x = xCalculator.getCoordinate(2.5);
        final float y = yCalculator.getCoordinate(500d);
        assertEquals(0.25 * areaWidth, x, 1.0);
        // Worked example: with an area 500 px high, 1275 / 2525 * 500 is about 252.5 px down from
        // the top.
        assertEquals(areaHeight * (1775d - 500d) / 2525d, y, 1.0);

        // The annotation's top left lies on the point (left/top anchor), in the coordinates of
        // the annotation surface, which covers the chart centre.
        assertEquals(Math.round(x), label.getLeft());
        assertEquals(Math.round(y), label.getTop());
        assertTrue(label.getWidth() > 0);
        assertTrue(label.getHeight() > 0);
        assertEquals(View.VISIBLE, label.getVisibility());

        // A new visible range moves the annotation with the axis.
        xAxis.setVisibleRange(new DoubleRange(1d, 11d));
        // A second layout pass is needed so the X calculator is rebuilt for the new range and the
        // annotation is repositioned.
        layoutSurface();

        final float movedX = xAxis.getCurrentCoordinateCalculator().getCoordinate(2.5);
        // On 1..11 the value 2.5 lies (2.5 - 1) / 10 = 0.15 of the width from the left.
        assertEquals(0.15 * areaWidth, movedX, 1.0);
        assertEquals(Math.round(movedX), label.getLeft());
        // The Y range did not change, so the top stays where it was.
        assertEquals(Math.round(y), label.getTop());
    }

    @Test
    public void xAxisDragModifierPansTheVisibleRangeOfTheXAxis() {
        final ModifierGroup modifierGroup = builder.newModifierGroup()
                .withXAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan).build()
                .build();
        surface.getChartModifiers().add(modifierGroup);
        // Adding the group to the surface attaches both the group and its single child modifier.
        assertTrue(modifierGroup.isAttached());
        assertEquals(1, modifierGroup.getChildModifiers().size());
        assertTrue(modifierGroup.getChildModifiers().get(0).isAttached());

        layoutSurface();

        // The drag must start inside the axis's own rect. Its width equals the renderable area, so
        // one pixel along it is 10 / areaWidth data units.
        final Rect axisRect = xAxis.getLayoutRect();
        assertFalse("the X axis has an area to drag on", axisRect.isEmpty());
        final int areaWidth = surface.getRenderableSeriesArea().getLayoutWidth();
        assertEquals(areaWidth, axisRect.width());

        // The press lands 100 px into the axis, on its vertical centre, so the drag stays on the
        // axis.
        final float startX = axisRect.left + 100;
        final float y = axisRect.exactCenterY();
        final float dragBy = 80;

        dispatch(MotionEvent.ACTION_DOWN, startX, y);
        dispatch(MotionEvent.ACTION_MOVE, startX + dragBy, y);
        dispatch(MotionEvent.ACTION_UP, startX + dragBy, y);

        // Dragging right by 80 px moves the content right: the range moves left by 80 px worth of
        // data, and keeps its size.
        final double shift = dragBy * 10d / areaWidth;
        // Worked example: with an area 800 px wide, the shift is 80 * 10 / 800 = 1, so 0..10
        // becomes -1..9.
        assertEquals(-shift, xAxis.getVisibleRange().getMinAsDouble(), 1e-6);
        assertEquals(10d - shift, xAxis.getVisibleRange().getMaxAsDouble(), 1e-6);

        // The Y axis is not dragged by the X axis modifier.
        assertEquals(-750d, yAxis.getVisibleRange().getMinAsDouble(), 1e-9);
        assertEquals(1775d, yAxis.getVisibleRange().getMaxAsDouble(), 1e-9);

        // A drag that starts inside the chart centre leaves the axis alone.
        final double minBefore = xAxis.getVisibleRange().getMinAsDouble();
        // The centre of the renderable area is outside the X axis rect, so this drag should not
        // reach the axis modifier.
        final Rect area = surface.getRenderableSeriesArea().getLayoutRect();
        dispatch(MotionEvent.ACTION_DOWN, area.centerX(), area.centerY());
        dispatch(MotionEvent.ACTION_MOVE, area.centerX() + 50, area.centerY());
        dispatch(MotionEvent.ACTION_UP, area.centerX() + 50, area.centerY());
        assertEquals(minBefore, xAxis.getVisibleRange().getMinAsDouble(), 1e-9);
    }

    /**
     * Sends a single-pointer event at (x, y), with zero times and zero meta state, through the
     * surface's touch dispatch so the modifiers see it. The finally block recycles the event even
     * if dispatch throws.
     */
    private void dispatch(int action, float x, float y) {
        final MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        try {
            surface.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    @Test
    public void exportToBitmapDrawsTheAnnotationsSynchronously() {
        // A white background means dark pixels inside the label can only come from its text.
        surface.setBackgroundColor(Color.WHITE);
        // A large font and wide glyphs give the pixel count below plenty of dark pixels to find.
        final TextAnnotation label = newLabel(5d, 500d, "WWWW", 40);
        surface.getAnnotations().add(label);

        layoutSurface();

        // The export covers the whole surface, which is why its size equals WIDTH x HEIGHT.
        final Bitmap bitmap = surface.exportToBitmap();
        assertEquals(WIDTH, bitmap.getWidth());
        assertEquals(HEIGHT, bitmap.getHeight());

        // The label's bounds in surface coordinates: annotation surface offset + label position.
        final Rect area = surface.getAnnotationSurface().getLayoutRect();
        // The label's position is relative to the annotation surface, so the area's origin is
        // added. Right and bottom are clamped so that getPixel stays inside the bitmap.
        final int left = area.left + label.getLeft();
        final int top = area.top + label.getTop();
        final int right = Math.min(WIDTH, area.left + label.getRight());
        final int bottom = Math.min(HEIGHT, area.top + label.getBottom());
        assertTrue(right > left && bottom > top);

        // Counts pixels that are not transparent and have every channel below 100, which means
        // near black.
        int darkPixels = 0;
        for (int px = left; px < right; px++) {
            for (int py = top; py < bottom; py++) {
                final int color = bitmap.getPixel(px, py);
                if (Color.alpha(color) > 0 && Color.red(color) < 100 && Color.green(color) < 100 && Color.blue(color) < 100) {
                    darkPixels++;
                }
            }
        }
        assertTrue("the black text of the annotation is in the exported bitmap", darkPixels > 20);

        // Outside the label the background is drawn.
        assertEquals(Color.WHITE, bitmap.getPixel(Math.max(0, left - 5), Math.max(0, top - 5)) | 0xFF000000);
    }
}
