/*
 * Tests chart axis layout under Robolectric. Each test builds NumericAxis instances on a minimal
 * FakeSurface. Some go through DefaultLayoutManager, which places axes and the centre area. Others
 * drive one layout strategy directly, calling measureAxes before layoutAxes. The tests check axis
 * rectangles, the sizes recorded in ChartLayoutState and the value-to-pixel coordinates. The last
 * test draws into a Bitmap-backed Canvas and compares what the axis draws with what
 * DefaultGridLinesRenderer draws. setUp builds a new surface and layout manager for every test, so
 * attached axes and layout state never carry over.
 */
package com.ixvevio.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvevio.charting.layoutManagers.BottomAlignmentInnerAxisLayoutStrategy;
import com.ixvevio.charting.layoutManagers.ChartLayoutState;
import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.LeftAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.layoutManagers.RightAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.layoutManagers.TopAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.DefaultGridLinesRenderer;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.rendering.IRenderSurface;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.canvas.CanvasAssetManager2D;
import com.ixvevio.drawing.canvas.CanvasRenderContext2D;
import com.ixvevio.drawing.common.SolidPenStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Axes attached to a chart surface, measured, laid out by the chart layout manager and its eight
 * strategies, and drawn into a Canvas render context. A plain Application is used, so the app's own
 * start-up does not run. No licence is installed, so an axis itself draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxisLayoutTest {

    /**
     * All three are rebuilt in setUp before each test.
     */
    private Context context;
    private FakeSurface surface;
    private DefaultLayoutManager layoutManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        surface = new FakeSurface(context);
        // The manager is attached to the surface's services in setLayoutManager, so it can find
        // the surface and its series area during layout.
        layoutManager = new DefaultLayoutManager.Builder().build();
        surface.setLayoutManager(layoutManager);
    }

    /**
     * Not attached to any services: tests using it attach it through the layout manager.
     */
    private NumericAxis newAxis(double min, double max) {
        final NumericAxis axis = new NumericAxis(context);
        axis.setVisibleRange(new DoubleRange(min, max));
        return axis;
    }

    /**
     * Attached directly to the surface's services, for strategy tests that skip the layout
     * manager; the range is fixed at 0 to 100.
     */
    private NumericAxis attachedAxis(AxisAlignment alignment) {
        final NumericAxis axis = newAxis(0, 100);
        axis.setAxisAlignment(alignment);
        axis.attachTo(surface.getServices());
        return axis;
    }

    @Test
    public void chartLayout_putsAutoXAxisAtTheBottomAndAutoYAxisOnTheRight() {
        final NumericAxis xAxis = newAxis(0, 10);
        final NumericAxis yAxis = newAxis(-750, 1775);
        // The second argument marks the X axis. Neither axis gets an alignment, so the manager
        // picks bottom for X and right for Y.
        layoutManager.attachAxis(yAxis, false);
        layoutManager.attachAxis(xAxis, true);

        // Returns the size left for the centre after the axes took their room out of the 400 by
        // 300 chart.
        final Size centre = layoutManager.onLayoutChart(400, 300);

        final int xSize = xAxis.getAxisLayoutState().axisSize;
        final int ySize = yAxis.getAxisLayoutState().axisSize;
        assertTrue("x axis takes room", xSize > 0);
        assertTrue("y axis takes room", ySize > 0);

        // For example, a Y axis 60 wide and an X axis 40 tall leave a centre of 340 by 260. The X
        // axis then spans 0..340 along y 260..300, and the Y axis spans x 340..400.
        assertEquals(new Size(400 - ySize, 300 - xSize), centre);
        assertEquals(new Rect(0, 0, 400 - ySize, 300 - xSize), surface.area.rect);
        assertEquals(new Rect(0, 300 - xSize, 400 - ySize, 300), xAxis.getLayoutRect());
        assertEquals(new Rect(400 - ySize, 0, 400, 300 - xSize), yAxis.getLayoutRect());

        assertTrue(xAxis.isHorizontalAxis());
        assertFalse(yAxis.isHorizontalAxis());
        // Each attached axis registered one axis modifier surface with the fake surface.
        assertEquals(2, surface.axisModifierSurfaces.size());

        // The calculators span the chart centre; the Y axis grows upwards.
        assertEquals(400 - ySize, xAxis.getAxisViewportDimension());
        assertEquals(300 - xSize, yAxis.getAxisViewportDimension());
        // The X range 0..10 maps onto 0..centre width. The Y axis is inverted: -750 sits at the
        // bottom edge and 1775 at the top, at 0.
        assertEquals(0f, xAxis.getCoordinate(0d), 1e-3f);
        assertEquals(400 - ySize, xAxis.getCoordinate(10d), 1e-3f);
        assertEquals(300 - xSize, yAxis.getCoordinate(-750d), 1e-3f);
        assertEquals(0f, yAxis.getCoordinate(1775d), 1e-3f);
    }

    @Test
    public void outerStrategy_stacksAxesOutwardsFromTheCentre() {
        final NumericAxis first = attachedAxis(AxisAlignment.Left);
        final NumericAxis second = attachedAxis(AxisAlignment.Left);
        // Both axes are Left-aligned and handled by one strategy, in the order they were added.
        final LeftAlignmentOuterAxisLayoutStrategy strategy = new LeftAlignmentOuterAxisLayoutStrategy();
        strategy.addAxis(first);
        strategy.addAxis(second);
        assertFalse(first.isHorizontalAxis());

        final ChartLayoutState state = new ChartLayoutState();
        // Measuring fills each axis's own size and adds both sizes into the left outer area.
        strategy.measureAxes(400, 300, state);
        final int firstSize = first.getAxisLayoutState().axisSize;
        final int secondSize = second.getAxisLayoutState().axisSize;
        assertTrue(firstSize > 0);
        assertEquals(firstSize + secondSize, state.leftOuterAreaSize);
        assertEquals(0, state.rightOuterAreaSize);

        // The centre starts at x = firstSize + secondSize; the first axis touches it.
        strategy.layoutAxes(0, 10, firstSize + secondSize, 210);
        assertEquals(new Rect(secondSize, 10, firstSize + secondSize, 210), first.getLayoutRect());
        assertEquals(new Rect(0, 10, secondSize, 210), second.getLayoutRect());
    }

    @Test
    public void rightAndTopOuterStrategies_placeTheirAxisNextToTheCentre() {
        final NumericAxis right = attachedAxis(AxisAlignment.Right);
        final RightAlignmentOuterAxisLayoutStrategy rightStrategy = new RightAlignmentOuterAxisLayoutStrategy();
        rightStrategy.addAxis(right);
        final NumericAxis top = attachedAxis(AxisAlignment.Top);
        final TopAlignmentOuterAxisLayoutStrategy topStrategy = new TopAlignmentOuterAxisLayoutStrategy();
        topStrategy.addAxis(top);
        assertFalse(right.isHorizontalAxis());
        assertTrue(top.isHorizontalAxis());

        final ChartLayoutState state = new ChartLayoutState();
        // Both strategies write into the same state, and each one fills only its own side's field.
        rightStrategy.measureAxes(400, 300, state);
        topStrategy.measureAxes(400, 300, state);
        final int rightSize = right.getAxisLayoutState().axisSize;
        final int topSize = top.getAxisLayoutState().axisSize;
        assertEquals(rightSize, state.rightOuterAreaSize);
        assertEquals(topSize, state.topOuterAreaSize);

        // The right area starts at x 300, below the top axis, and ends at y 280.
        rightStrategy.layoutAxes(300, topSize, 300 + rightSize, 280);
        topStrategy.layoutAxes(0, 0, 300, topSize);
        assertEquals(new Rect(300, topSize, 300 + rightSize, 280), right.getLayoutRect());
        assertEquals(new Rect(0, 0, 300, topSize), top.getLayoutRect());
    }

    @Test
    public void innerStrategy_placesItsAxisInsideTheCentreEdge_andGoneAxesTakeNoRoom() {
        final NumericAxis axis = attachedAxis(AxisAlignment.Bottom);
        final BottomAlignmentInnerAxisLayoutStrategy strategy = new BottomAlignmentInnerAxisLayoutStrategy();
        strategy.addAxis(axis);
        assertTrue(axis.isHorizontalAxis());

        final ChartLayoutState state = new ChartLayoutState();
        // An inner strategy records its size as bottom inner area: the axis lies inside the
        // centre, not beside it.
        strategy.measureAxes(400, 300, state);
        final int size = axis.getAxisLayoutState().axisSize;
        assertTrue(size > 0);
        assertEquals(size, state.bottomInnerAreaSize);

        // For example, an axis of size 30 in a 400 by 300 area gets the rectangle 0,270,400,300.
        strategy.layoutAxes(0, 0, 400, 300);
        assertEquals(new Rect(0, 300 - size, 400, 300), axis.getLayoutRect());

        axis.setVisibility(View.GONE);
        // clear() resets the state first, so the zero checked below comes only from measuring the
        // GONE axis.
        state.clear();
        strategy.measureAxes(400, 300, state);
        assertEquals(0, state.bottomInnerAreaSize);
    }

    @Test
    public void gridLines_drawIntoTheCanvasRenderContext_whileTheUnlicensedAxisDrawsNothing() {
        final NumericAxis xAxis = newAxis(0, 10);
        // Manual ticks with major delta 2 over 0..10 give major ticks at 0, 2, 4, 6, 8 and 10.
        // That is six coordinates, and index 2 is the value 4.
        xAxis.setAutoTicks(false);
        xAxis.setMajorDelta(2d);
        xAxis.setMinorDelta(1d);
        xAxis.setMajorGridLineStyle(new SolidPenStyle(Color.RED, false, 1f, null));
        xAxis.setDrawMajorGridLines(true);
        final NumericAxis yAxis = newAxis(0, 100);
        layoutManager.attachAxis(xAxis, true);
        layoutManager.attachAxis(yAxis, false);
        // Layout is needed first because it sets the viewport size that the coordinate calculator
        // maps values onto.
        layoutManager.onLayoutChart(400, 300);

        final int width = surface.area.rect.width();
        final int height = surface.area.rect.height();
        final RenderPassState state = new RenderPassState(new Size(width, height));
        final CanvasAssetManager2D assetManager = new CanvasAssetManager2D();
        // updateCore and then update produce the tick coordinates checked below.
        xAxis.updateCore(state);
        xAxis.update(assetManager, state);

        final TickCoordinates coordinates = xAxis.getTickCoordinatesProvider().getTickCoordinates();
        assertEquals(6, coordinates.getMajorTickCoordinates().size());
        assertEquals(xAxis.getCoordinate(4d), coordinates.getMajorTickCoordinates().get(2), 1e-3f);

        // A new ARGB_8888 bitmap starts fully transparent, so any painted pixel comes from the
        // draw calls below.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final CanvasRenderContext2D renderContext = new CanvasRenderContext2D(new Canvas(bitmap));

        // No licence is installed: neither grid lines nor labels of the axis are drawn.
        for (RenderOperationLayers layer : RenderOperationLayers.values()) {
            xAxis.onDraw(renderContext, assetManager, layer);
        }
        xAxis.onDraw(renderContext, assetManager);
        assertEquals(0, countPaintedPixels(bitmap));

        // The grid-lines renderer draws the major lines at the tick coordinates.
        final DefaultGridLinesRenderer renderer = new DefaultGridLinesRenderer();
        // The renderer is attached to the axis's services, so it reads that axis's tick
        // coordinates and grid line style.
        renderer.attachTo(xAxis.getServices());
        renderer.onLayout(assetManager, width, height);
        renderer.onDraw(renderContext, assetManager, RenderOperationLayers.AxisMajorGridlines);

        // Major lines at 4 and 8 are checked at mid-height and near the top row. 3 is not a major
        // tick, and only the major grid line layer was drawn, so its column stays transparent.
        assertTrue(hasColourNear(bitmap, xAxis.getCoordinate(4d), height / 2, Color.RED));
        assertTrue(hasColourNear(bitmap, xAxis.getCoordinate(8d), 1, Color.RED));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(Math.round(xAxis.getCoordinate(3d)), height / 2));
    }

    /**
     * Samples every third pixel in each direction and counts those not fully transparent.
     */
    private static int countPaintedPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 3) {
            for (int y = 0; y < bitmap.getHeight(); y += 3) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) count++;
            }
        }
        return count;
    }

    /**
     * A one-pixel line at coordinate x may land on the pixel column left or right of it.
     */
    private static boolean hasColourNear(Bitmap bitmap, float x, int y, int colour) {
        // Checks the rounded column and its two neighbours, and ignores any column outside the
        // bitmap.
        final int column = Math.round(x);
        for (int c = column - 1; c <= column + 1; c++) {
            if (c >= 0 && c < bitmap.getWidth() && bitmap.getPixel(c, y) == colour) return true;
        }
        return false;
    }

    /**
     * A minimal chart surface for the axis tests: it registers itself as IIxveVioSurface in its
     * services, holds a layout manager, and its centre layers only remember the rectangle they are
     * laid out in. (The real surface is IxveVioSurface.)
     */
    static final class FakeSurface implements IIxveVioSurface {

        /**
         * Holds the surface itself as IIxveVioSurface, so the axes, the layout manager and the
         * renderer attached here can find it.
         */
        final ServiceContainer services = new ServiceContainer();
        /**
         * One object serves as series area, annotation surface and modifier surface, so the
         * layout's centre rectangle can be read from one place.
         */
        final Area area = new Area();
        /**
         * Filled by axes as they attach and emptied as they detach; the first test counts it.
         */
        final List<IAxisModifierSurface> axisModifierSurfaces = new ArrayList<>();
        private final Context context;
        private final AxisCollection xAxes = new AxisCollection();
        private final AxisCollection yAxes = new AxisCollection();
        private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
        private final AnnotationCollection annotations = new AnnotationCollection();
        private ILayoutManager layoutManager;
        /**
         * Counts invalidateElement calls.
         */
        int invalidations;

        FakeSurface(Context context) {
            this.context = context;
            services.registerService(IIxveVioSurface.class, this);
        }

        void setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            // Attaching gives the manager access to this surface through the services.
            layoutManager.attachTo(services);
        }

        @Override
        public AxisCollection getXAxes() {
            return xAxes;
        }

        @Override
        public AxisCollection getYAxes() {
            return yAxes;
        }

        @Override
        public RenderableSeriesCollection getRenderableSeries() {
            return renderableSeries;
        }

        @Override
        public AnnotationCollection getAnnotations() {
            return annotations;
        }

        @Override
        public ILayoutManager getLayoutManager() {
            return layoutManager;
        }

        @Override
        public IRenderSurface getRenderSurface() {
            // No render surface is offered to components that ask for one.
            return null;
        }

        @Override
        public IRenderableSeriesArea getRenderableSeriesArea() {
            return area;
        }

        @Override
        public IAnnotationSurface getAnnotationSurface() {
            return area;
        }

        @Override
        public IChartModifierSurface getModifierSurface() {
            return area;
        }

        @Override
        public void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
            axisModifierSurfaces.add(axisModifierSurface);
        }

        @Override
        public void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
            axisModifierSurfaces.remove(axisModifierSurface);
        }

        @Override
        public int getTheme() {
            return ThemeManager.DEFAULT_THEME;
        }

        @Override
        public int getWidth() {
            // Size and padding are all zero, so the sizes under test come only from the arguments
            // passed to the layout calls.
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public int getPaddingLeft() {
            return 0;
        }

        @Override
        public int getPaddingTop() {
            return 0;
        }

        @Override
        public int getPaddingRight() {
            return 0;
        }

        @Override
        public int getPaddingBottom() {
            return 0;
        }

        @Override
        public IServiceContainer getServices() {
            return services;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void invalidateElement() {
            invalidations++;
        }

        /**
         * The series area, annotation surface and modifier surface in one: it keeps its layout
         * rectangle.
         */
        static final class Area implements IRenderableSeriesArea, IAnnotationSurface, IChartModifierSurface {
            final Rect rect = new Rect();

            @Override
            public void layoutArea(int left, int top, int right, int bottom) {
                rect.set(left, top, right, bottom);
            }

            @Override
            public Rect getLayoutRect() {
                return rect;
            }

            @Override
            public int getLayoutWidth() {
                return rect.width();
            }

            @Override
            public int getLayoutHeight() {
                return rect.height();
            }

            @Override
            public void safeAdd(View view) {
            }

            @Override
            public void safeRemove(View view) {
            }

            @Override
            public boolean isPointWithinBounds(float x, float y) {
                // Tests the point against the area's own size with its origin at 0,0. The overload
                // below tests it against the layout rectangle instead.
                return x >= 0 && x <= rect.width() && y >= 0 && y <= rect.height();
            }

            @Override
            public boolean isPointWithinBounds(float x, float y, IHitTestable parent) {
                return rect.contains((int) x, (int) y);
            }

            @Override
            public boolean getBoundsRelativeTo(Rect outRect, IHitTestable parent) {
                // Bounds are always the layout rectangle, whatever parent is passed.
                outRect.set(rect);
                return true;
            }

            @Override
            public boolean getBoundsRelativeTo(RectF outRect, IHitTestable parent) {
                outRect.set(rect);
                return true;
            }

            @Override
            public boolean translatePoint(PointF point, IHitTestable parent) {
                // Leaves the point unchanged and reports success.
                return true;
            }

            @Override
            public View getView() {
                return null;
            }
        }
    }}
