/*
 * Tests an XY data series and a line series drawn from it against two numeric axes. Before each
 * test, setUp builds a new five-point series. The tests append to it, watch it through an
 * observer, or bind it to a FastLineRenderableSeries. The line series tests build their axes with
 * newAxis and attach the series to newSurfaceServices before calling updateRenderPassData. They
 * read pass data, hit test or draw only after that call. Drawing goes to dynamic proxies of
 * IRenderContext2D, which record method names or arguments and answer each call with defaultValue
 * of its return type.
 */
package com.ixvevio.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.LinearCoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.pointmarkers.EllipsePointMarker;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.drawing.canvas.CanvasAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.SolidPenStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Data series, and a line series bound to two numeric axes: its render pass data, hit test and the
 * licence gate of its drawing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeriesTest {

    /**
     * Tolerance for pixel coordinates, which come back as floats from the coordinate calculation.
     */
    private static final double EPSILON = 1e-4;

    /**
     * Rebuilt by setUp before every test, so points appended in one test never reach another.
     */
    private XyDataSeries<Double, Double> dataSeries;

    @Before
    public void setUp() {
        // Points (0,1) (1,3) (2,-2) (3,5) (4,0): sorted by X, one apart.
        dataSeries = new XyDataSeries<>(Double.class, Double.class);
        final double[] y = {1, 3, -2, 5, 0};
        for (int i = 0; i < y.length; i++) {
            // X is the loop index, so the X values are exactly 1 apart and in ascending order.
            dataSeries.append((double) i, y[i]);
        }
    }

    @Test
    public void dataSeriesKeepsValuesRangesAndDistribution() {
        assertEquals(5, dataSeries.getCount());
        assertTrue(dataSeries.getHasValues());
        assertEquals(2.0, dataSeries.getXValues().get(2), 0);
        assertEquals(5.0, dataSeries.getYValues().get(3), 0);

        final IRange<Double> xRange = dataSeries.getXRange();
        assertEquals(0.0, xRange.getMin(), 0);
        assertEquals(4.0, xRange.getMax(), 0);

        final IRange<Double> yRange = dataSeries.getYRange();
        assertEquals(-2.0, yRange.getMin(), 0);
        assertEquals(5.0, yRange.getMax(), 0);

        // Indices 1..2 hold 3 and -2; a range that must be positive skips -2 and 0.
        final IRange<Double> windowed = dataSeries.getWindowedYRange(new IndexRange(1, 2), false);
        assertEquals(-2.0, windowed.getMin(), 0);
        assertEquals(3.0, windowed.getMax(), 0);
        final IRange<Double> positive = dataSeries.getWindowedYRange(new IndexRange(0, 4), true);
        assertEquals(1.0, positive.getMin(), 0);
        assertEquals(5.0, positive.getMax(), 0);

        // Visible X 1.5..2.5 takes in the points on either side (indices 1..3): Y from -2 to 5.
        final IRange<Double> visible = dataSeries.getWindowedYRange(new LinearCoordinateCalculator<Double>(1.5, 2.5, 100, 0, false), false);
        assertEquals(-2.0, visible.getMin(), 0);
        assertEquals(5.0, visible.getMax(), 0);

        // X steps 0,1,2,3,4 are all equal, so the series is both sorted and evenly spaced.
        assertTrue(dataSeries.isDataSortedAscending());
        assertTrue(dataSeries.isDataEvenlySpaced());

        // The step from 4 to 6 is 2 while the others are 1: the X values are still ascending but
        // no longer evenly spaced.
        dataSeries.append(6.0, 1.0);
        assertTrue(dataSeries.isDataSortedAscending());
        assertFalse(dataSeries.isDataEvenlySpaced());

        // Placing 5 after 6 breaks the ascending order.
        dataSeries.append(5.0, 1.0);
        assertFalse(dataSeries.isDataSortedAscending());
        // Unsorted X: the range comes from the smallest and largest value, not the ends.
        assertEquals(6.0, dataSeries.getXRange().getMax(), 0);
    }

    @Test
    public void dataSeriesTellsObserversAndClears() {
        // Records the change type of each notification, in the order the notifications arrive.
        final List<Integer> changes = new ArrayList<>();
        dataSeries.addObserver(new IDataSeriesObserver() {
            @Override
            public void onDataSeriesChanged(IDataSeries<?, ?> series, int changeType) {
                changes.add(changeType);
            }
        });

        // 2.5 after 4 breaks the ascending order, so the flag checked after clear must have been
        // reset by clear itself.
        dataSeries.append(2.5, 7.0);
        assertFalse(dataSeries.isDataSortedAscending());

        dataSeries.clear(true);
        assertEquals(0, dataSeries.getCount());
        assertEquals(0, dataSeries.getYValues().size());
        assertFalse(dataSeries.getHasValues());
        assertTrue(dataSeries.isDataSortedAscending());
        // Exactly two notifications are expected: type 1 from the append, then type 2 from the
        // clear.
        assertEquals(2, changes.size());
        assertEquals(1, (int) changes.get(0));
        assertEquals(2, (int) changes.get(1));
    }

    @Test
    public void floatSamplesTwoMillisecondsApartAreEvenlySpaced() {
        // The X values of an ECG lead: a float counter that grows by 0.002 s per sample.
        final XyDataSeries<Float, Integer> lead = new XyDataSeries<>(Float.class, Integer.class);
        // The sum is computed in double and narrowed back to float on every step, so rounding
        // error builds up over 5000 samples (last X near 10). The series must still report even
        // spacing.
        float time = 0;
        for (int i = 0; i < 5000; i++) {
            // i % 100 repeats 0..99, which gives the Y range of 0 to 99 checked below.
            lead.append(time, i % 100);
            time = (float) (time + 0.002);
        }

        assertEquals(5000, lead.getCount());
        assertTrue(lead.isDataSortedAscending());
        assertTrue(lead.isDataEvenlySpaced());
        assertEquals(0, (int) lead.getYRange().getMin());
        assertEquals(99, (int) lead.getYRange().getMax());
    }

    @Test
    public void lineSeriesBuildsPixelCoordinatesAndIsHitOnItsPointsAndLines() {
        // The axis lengths (400 px wide, 100 px tall) match the 400x100 render pass size used
        // below.
        final NumericAxis xAxis = newAxis(true, 0, 4, 400);
        final NumericAxis yAxis = newAxis(false, -5, 5, 100);

        final FastLineRenderableSeries series = new FastLineRenderableSeries();
        series.setDataSeries(dataSeries);
        series.setStrokeStyle(new SolidPenStyle(0xff0000ff, false, 1f, null));
        // Gives the series the services of a proxy surface before any pass data is built.
        series.attachTo(newSurfaceServices());

        series.updateRenderPassData(xAxis, yAxis, new RenderPassState(new Size(400, 100)));

        final XyRenderPassData data = (XyRenderPassData) series.getCurrentRenderPassData();
        assertTrue(data.isValid());
        assertFalse(data.isVerticalChart());
        assertEquals(5, data.pointsCount());
        assertSame(xAxis, series.getXAxis());
        assertSame(yAxis, series.getYAxis());

        // X 0..4 over 400 px: 100 px per unit. Y -5..5 over 100 px, growing upwards: 10 px per
        // unit, Y = 5 at the top (0 px) and Y = -5 at the bottom (100 px).
        final float[] expectedX = {0, 100, 200, 300, 400};
        // Y pixel is (5 - y) * 10. For example, y = 1 gives 40 and y = -2 gives 70.
        final float[] expectedY = {40, 20, 70, 0, 50};
        for (int i = 0; i < 5; i++) {
            // All five points are in the visible range, so pass position i holds data index i.
            assertEquals(i, data.indices.get(i));
            assertEquals("x of point " + i, expectedX[i], data.xCoords.get(i), EPSILON);
            assertEquals("y of point " + i, expectedY[i], data.yCoords.get(i), EPSILON);
        }

        // On the point (2, -2) at (200, 70).
        final HitTestInfo info = new HitTestInfo();
        // (203, 68) is about 3.6 px from (200, 70), inside the 10 px radius.
        series.hitTest(info, 203, 68, 10);
        assertTrue(info.isHit);
        assertSame(series, info.hitRenderableSeries);
        assertEquals(2, info.dataSeriesIndex);
        // The hit values are held as Object and cast to the series' Double type.
        assertEquals(-2.0, (Double) info.yValue, 0);
        assertEquals(2.0, (Double) info.xValue, 0);
        assertEquals(200f, info.xCoordinate, EPSILON);
        assertEquals(70f, info.yCoordinate, EPSILON);

        // Halfway along the line from (0, 40) to (100, 20): far from both points, on the line.
        series.hitTest(info, 50, 31, 5);
        assertTrue(info.isHit);

        // Below that line.
        series.hitTest(info, 50, 90, 5);
        assertFalse(info.isHit);
        // The same info object held the earlier hit, so a miss must also clear the series it
        // names.
        assertNull(info.hitRenderableSeries);
    }

    @Test
    public void lineSeriesDoesNotDrawWithoutALicence() {
        final NumericAxis xAxis = newAxis(true, 0, 4, 400);
        final NumericAxis yAxis = newAxis(false, -5, 5, 100);

        final FastLineRenderableSeries series = new FastLineRenderableSeries();
        series.setDataSeries(dataSeries);
        series.attachTo(newSurfaceServices());
        series.updateRenderPassData(xAxis, yAxis, new RenderPassState(new Size(400, 100)));
        // The data is valid for drawing, so an empty call list can only come from the gate and not
        // from missing pass data.
        assertTrue(series.isValidForDrawing());

        final List<String> calls = new ArrayList<>();
        series.onDraw(recordingRenderContext(calls), new CanvasAssetManager2D());

        // No licence is installed, so the licence gate keeps the line from being drawn.
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void pointMarkerReusesItsSpriteWhileTheSizeStaysTheSame() {
        final EllipsePointMarker marker = new EllipsePointMarker();
        marker.setSize(10, 10);
        final List<Object> sprites = new ArrayList<>();
        // Keeps the first argument of each drawSprites call so the two draws can be compared by
        // identity.
        final IRenderContext2D context = (IRenderContext2D) Proxy.newProxyInstance(
                SeriesTest.class.getClassLoader(), new Class<?>[]{IRenderContext2D.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("drawSprites")) sprites.add(args[0]);
                    return defaultValue(method.getReturnType());
                });
        final CanvasAssetManager2D assets = new CanvasAssetManager2D();
        final float[] points = {50, 50};

        marker.onDraw(context, assets, marker.getStrokeStyle(), marker.getFillStyle(), points, 0, 1);
        // A second draw with an unchanged 10x10 size must hand the context the very same sprite
        // object.
        marker.onDraw(context, assets, marker.getStrokeStyle(), marker.getFillStyle(), points, 0, 1);

        assertEquals(2, sprites.size());
        assertSame(sprites.get(0), sprites.get(1));
    }

    /**
     * Sets orientation and axis role together. layoutArea gives an X axis a width of length and a
     * height of 30, and a Y axis a width of 50 and a height of length. Those sizes, with the
     * visible range, set the pixels per unit.
     */
    private static NumericAxis newAxis(boolean isXAxis, double min, double max, int length) {
        final NumericAxis axis = new NumericAxis(RuntimeEnvironment.getApplication());
        axis.setOrientation(isXAxis ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        axis.setIsXAxis(isXAxis);
        axis.setVisibleRange(new DoubleRange(min, max));
        if (isXAxis) {
            axis.layoutArea(0, 0, length, 30);
        } else {
            axis.layoutArea(0, 0, 50, length);
        }
        return axis;
    }

    /**
     * The services of a chart surface as a series sees them: a surface with the default theme.
     */
    private static ServiceContainer newSurfaceServices() {
        final ServiceContainer services = new ServiceContainer();
        // A proxy surface whose getServices returns the same container it is registered in, so a
        // series can reach the services through the surface.
        final IIxveVioSurface surface = (IIxveVioSurface) Proxy.newProxyInstance(
                SeriesTest.class.getClassLoader(), new Class<?>[]{IIxveVioSurface.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getServices":
                            return services;
                        case "getContext":
                            return RuntimeEnvironment.getApplication();
                        // hashCode and equals are answered by identity because defaultValue would
                        // give 0 and false, and the proxy would then not even equal itself.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
        services.registerService(IIxveVioSurface.class, surface);
        return services;
    }

    /**
     * A render context that only records the names of the drawing calls made on it.
     */
    private static IRenderContext2D recordingRenderContext(final List<String> calls) {
        return (IRenderContext2D) Proxy.newProxyInstance(
                SeriesTest.class.getClassLoader(), new Class<?>[]{IRenderContext2D.class},
                (proxy, method, args) -> {
                    // Only methods whose names start with draw or fill are recorded; setup or
                    // state calls are ignored.
                    if (method.getName().startsWith("draw") || method.getName().startsWith("fill")) {
                        calls.add(method.getName());
                    }
                    return defaultValue(method.getReturnType());
                });
    }

    /**
     * A proxy handler that returns null for a primitive return type causes a NullPointerException.
     * So boolean, int, float, double and long get zero or false, and every other type gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }
}
