/*
 * Unit tests of NumericAxis and the helpers it builds on, mostly run on axes that are not attached
 * to a surface. The tick tests attach a fresh NumericTickProvider to an axis's services and read
 * the major and minor values produced for its range and deltas. The calculator and interactivity
 * tests fill AxisParams by hand so the pixel arithmetic can be worked out exactly. Later tests
 * cover the default and limited visible ranges, and theme styles applied when an axis is attached
 * to a fake surface. The default locale is forced to US around each test and restored afterwards,
 * because the label text depends on it.
 */
package com.ixvevio.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.numerics.tickProviders.NumericTickProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.axes.AxisInteractivityHelper;
import com.ixvevio.charting.visuals.axes.AxisParams;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.SolidPenStyle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * NumericAxis and its numerics: tick values for a range and deltas (fixed and automatic), label
 * formatting, data-to-pixel and back through the coordinate calculator (flipped and vertical
 * axes too), scroll/zoom arithmetic, the default visible range and theme styles on attach. A plain
 * Application is used, so the app's own start-up does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumericAxisTest {

    /**
     * Tolerance used for tick values and range bounds.
     */
    private static final double EPS = 1e-9;

    private Context context;
    private Locale savedLocale;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Saves the default locale so tearDown can restore it, then sets US so formatted numbers
        // use a dot as the decimal separator.
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /**
     * Builds an axis with an explicit visible range that is not attached to any surface.
     */
    private NumericAxis axis(double min, double max) {
        final NumericAxis axis = new NumericAxis(context);
        axis.setVisibleRange(new DoubleRange(min, max));
        return axis;
    }

    /**
     * Makes a new provider for each call and runs update, so the ticks reflect the axis's current
     * range and settings; call it again after changing the axis.
     */
    private static AxisTicks ticksOf(NumericAxis axis) {
        final NumericTickProvider provider = new NumericTickProvider();
        provider.attachTo(axis.getServices());
        provider.update();
        return provider.getTicks();
    }

    /**
     * Compares within a tolerance because values such as multiples of 0.04 are not exact in binary
     * floating point.
     */
    private static boolean contains(DoubleValues values, double value) {
        for (int i = 0; i < values.size(); i++) {
            if (Math.abs(values.get(i) - value) < 1e-9) return true;
        }
        return false;
    }

    @Test
    public void ticks_fixedDeltas_overTheEcgTimeRange() {
        final NumericAxis axis = axis(0, 10);
        // With automatic ticks off, the axis's own major and minor deltas are used.
        axis.setAutoTicks(false);
        axis.setMinorDelta(0.04d);
        axis.setMajorDelta(0.2d);

        final AxisTicks ticks = ticksOf(axis);
        final DoubleValues major = ticks.getMajorTicks();
        final DoubleValues minor = ticks.getMinorTicks();

        // 0, 0.2, ..., 10
        assertEquals(51, major.size());
        assertEquals(0, major.get(0), EPS);
        assertEquals(0.2, major.get(1), EPS);
        assertEquals(10, major.get(50), EPS);

        // Multiples of 0.04 that are not multiples of 0.2: 251 - 51.
        assertEquals(200, minor.size());
        // The minor list skips values that are also majors: 0.04, 0.08, 0.12, 0.16, then 0.24,
        // because 0.2 is a major.
        assertEquals(0.04, minor.get(0), EPS);
        assertEquals(0.16, minor.get(3), EPS);
        assertEquals(0.24, minor.get(4), EPS);
        assertFalse(contains(minor, 0.2));
        assertFalse(contains(minor, 5.0));
    }

    @Test
    public void ticks_fixedDeltas_overTheEcgAmplitudeRange() {
        final NumericAxis axis = axis(-750, 1775);
        axis.setAutoTicks(false);
        axis.setMajorDelta(100d);
        axis.setMinorDelta(20d);

        final AxisTicks ticks = ticksOf(axis);
        final DoubleValues major = ticks.getMajorTicks();
        final DoubleValues minor = ticks.getMinorTicks();

        // Inside -750..1775 the multiples of 100 run from -700 to 1700, which is 25 values.
        assertEquals(25, major.size());
        assertEquals(-700, major.get(0), EPS);
        assertEquals(1700, major.get(24), EPS);

        // -740 ... 1760 in steps of 20 is 126 values, of which 25 are major.
        assertEquals(101, minor.size());
        // The first minor is -740, because -760 falls outside the range.
        assertEquals(-740, minor.get(0), EPS);
        assertEquals(1760, minor.get(minor.size() - 1), EPS);
    }

    @Test
    public void ticks_autoTicks_useNiceDeltasWithinMaxAutoTicks() {
        final NumericAxis axis = axis(0, 10);
        // AutoTicks is on by default: explicit deltas are not used.
        axis.setMajorDelta(0.2d);
        axis.setMinorDelta(0.04d);

        AxisTicks ticks = ticksOf(axis);
        // With automatic ticks, 0..10 gets a delta of 1 and so 11 majors; minors step by 0.2,
        // giving 51 values minus the 11 majors, which is 40.
        assertEquals(11, ticks.getMajorTicks().size());
        assertEquals(1, ticks.getMajorTicks().get(1), EPS);
        // Five minors per major: steps of 0.2 without the majors.
        assertEquals(40, ticks.getMinorTicks().size());

        // Capping automatic ticks at 4 raises the delta to 5, giving 0, 5 and 10. Minors step by
        // 1, giving 11 values minus 3 majors, which is 8.
        axis.setMaxAutoTicks(4);
        ticks = ticksOf(axis);
        assertEquals(3, ticks.getMajorTicks().size());
        assertEquals(5, ticks.getMajorTicks().get(1), EPS);
        assertEquals(8, ticks.getMinorTicks().size());

        assertEquals(1, NumericTickProvider.calculateNiceDelta(7, 10), EPS);
        assertEquals(10, NumericTickProvider.calculateNiceDelta(100, 10), EPS);
        assertEquals(5, NumericTickProvider.calculateNiceDelta(25, 10), EPS);
        assertEquals(0.2, NumericTickProvider.calculateNiceDelta(1.5, 10), EPS);
    }

    @Test
    public void labels_followTextFormattingAndCursorTextFormatting() {
        final NumericAxis axis = axis(0, 10);
        // The default format drops trailing zeros, so 2 prints as "2" and 1.5 as "1.5".
        assertEquals("1.5", axis.formatText(1.5d).toString());

        final NumericLabelProvider provider = new NumericLabelProvider();
        provider.attachTo(axis.getServices());
        assertEquals("1.5", provider.formatLabel(1.5d).toString());
        assertEquals("2", provider.formatLabel(2d).toString());

        // The provider only picks up the new format after update. -0.0001 rounds to "0.00" rather
        // than "-0.00".
        axis.setTextFormatting("0.00");
        provider.update();
        assertEquals("1.50", provider.formatLabel(1.5d).toString());
        assertEquals("0.00", provider.formatLabel(-0.0001d).toString());
        // Without a cursor format the label format is used.
        assertEquals("1.50", provider.formatCursorLabel(1.5d).toString());

        // The cursor format is a printf-style pattern. Once set, it applies only to cursor labels,
        // and tick labels keep "0.00".
        axis.setCursorTextFormatting("%.3f");
        provider.update();
        assertEquals("1.500", provider.formatCursorLabel(1.5d).toString());
        assertEquals("1.50", provider.formatLabel(1.5d).toString());
    }

    @Test
    public void calculator_mapsDataToPixelsAndBack() {
        // A 400 px horizontal viewport over 0..10 gives 40 px per data unit.
        final AxisParams params = new AxisParams();
        params.isXAxis = true;
        params.isHorizontalAxis = true;
        params.viewportDimension = 400;

        ICoordinateCalculator calculator = CoordinateCalculatorFactory.create(params, 0, 10);
        assertEquals(0f, calculator.getCoordinate(0), 1e-4f);
        assertEquals(100f, calculator.getCoordinate(2.5), 1e-4f);
        assertEquals(400f, calculator.getCoordinate(10), 1e-4f);
        assertEquals(2.5, calculator.getDataValue(100f), 1e-6);
        assertEquals(400, calculator.getViewportDimension());
        assertFalse(calculator.isCategoryAxisCalculator());
        assertTrue(calculator.isHorizontalAxisCalculator());

        // An offset moves every coordinate.
        params.offset = 20;
        // An offset of 20 adds 20 to every coordinate, and getDataValue subtracts it again: 2.5
        // gives 100 + 20 = 120.
        calculator = CoordinateCalculatorFactory.create(params, 0, 10);
        assertEquals(120f, calculator.getCoordinate(2.5), 1e-4f);
        assertEquals(2.5, calculator.getDataValue(120f), 1e-6);
        assertEquals(20, calculator.getCoordinatesOffset());

        // A flipped horizontal axis grows to the left.
        params.offset = 0;
        params.flipCoordinates = true;
        // When flipped, the coordinate is 400 - 40 * value, so 2.5 maps to 300 and 0 maps to the
        // right edge.
        calculator = CoordinateCalculatorFactory.create(params, 0, 10);
        assertEquals(400f, calculator.getCoordinate(0), 1e-4f);
        assertEquals(300f, calculator.getCoordinate(2.5), 1e-4f);
        assertEquals(2.5, calculator.getDataValue(300f), 1e-6);
    }

    @Test
    public void calculator_verticalAxisGrowsUpwards_unlessFlipped() {
        final AxisParams params = new AxisParams();
        params.isHorizontalAxis = false;
        // isXAxis keeps its default here; only the horizontal flag and the viewport size are set.
        params.viewportDimension = 505;

        // 2525 data units over 505 pixels: 5 units per pixel.
        ICoordinateCalculator calculator = CoordinateCalculatorFactory.create(params, -750, 1775);
        assertEquals(505f, calculator.getCoordinate(-750), 1e-3f);
        assertEquals(0f, calculator.getCoordinate(1775), 1e-3f);
        // Unflipped vertical coordinates count down from the top: (1775 - 0) / 5 = 355.
        assertEquals(355f, calculator.getCoordinate(0), 1e-3f);
        assertEquals(0, calculator.getDataValue(355f), 1e-6);
        assertEquals(1775, calculator.getDataValue(0f), 1e-6);
        assertFalse(calculator.isHorizontalAxisCalculator());

        params.flipCoordinates = true;
        calculator = CoordinateCalculatorFactory.create(params, -750, 1775);
        assertEquals(0f, calculator.getCoordinate(-750), 1e-3f);
        // When flipped, coordinates count up from the minimum: (0 - (-750)) / 5 = 150.
        assertEquals(150f, calculator.getCoordinate(0), 1e-3f);
        assertEquals(0, calculator.getDataValue(150f), 1e-6);

        // A viewport of no size gives finite coordinates and the minimum as data value.
        params.viewportDimension = 0;
        // With a zero-sized viewport, getDataValue returns the range minimum for any pixel.
        calculator = CoordinateCalculatorFactory.create(params, -750, 1775);
        assertFalse(Float.isNaN(calculator.getCoordinate(100)));
        assertEquals(-750, calculator.getDataValue(10f), 1e-9);
    }

    @Test
    public void axis_buildsItsCalculatorFromItsLayout() {
        final NumericAxis xAxis = axis(0, 10);
        xAxis.setOrientation(LinearLayout.HORIZONTAL);
        // A horizontal axis takes its viewport from the area's width (400 - 0), and a vertical
        // axis takes it from the height (505 - 0).
        xAxis.layoutArea(0, 280, 400, 300);
        assertEquals(400, xAxis.getAxisViewportDimension());
        assertEquals(100f, xAxis.getCoordinate(2.5d), 1e-4f);
        assertEquals(2.5, ((Double) xAxis.getDataValue(100f)), 1e-6);

        final NumericAxis yAxis = axis(-750, 1775);
        yAxis.setOrientation(LinearLayout.VERTICAL);
        yAxis.layoutArea(350, 0, 400, 505);
        assertEquals(505, yAxis.getAxisViewportDimension());
        assertEquals(505f, yAxis.getCoordinate(-750d), 1e-3f);
        assertEquals(0f, yAxis.getCoordinate(1775d), 1e-3f);

        // Flipping takes effect on the next getCoordinate without another layoutArea call.
        yAxis.setFlipCoordinates(true);
        assertEquals(0f, yAxis.getCoordinate(-750d), 1e-3f);
        assertEquals(505f, yAxis.getCoordinate(1775d), 1e-3f);
    }

    @Test
    public void interactivityHelper_scrollsZoomsAndClips() {
        final AxisParams horizontal = new AxisParams();
        horizontal.isHorizontalAxis = true;
        horizontal.viewportDimension = 400;
        // The helper uses the same 40 px per unit mapping over 0..10.
        final AxisInteractivityHelper<Double> helper = new AxisInteractivityHelper<Double>(CoordinateCalculatorFactory.create(horizontal, 0, 10));

        // Dragging 40 pixels to the right shows data 1 unit further left.
        IRange range = new DoubleRange(0d, 10d);
        // Scrolling changes the range in place: +40 px shifts it by -40 / 40 = -1 data unit and
        // keeps its size.
        helper.scroll(range, 40f);
        assertEquals(-1, range.getMinAsDouble(), 1e-6);
        assertEquals(9, range.getMaxAsDouble(), 1e-6);

        // ClipAtMin moves -1..9 back to 0..10, keeping its size. On 2..12 it leaves the max at 12,
        // because the min is already inside the limit. ClipAtMax then brings 2..12 to 0..10.
        helper.clipRange(range, new DoubleRange(0d, 10d), ClipMode.ClipAtMin);
        assertEquals(0, range.getMinAsDouble(), 1e-6);
        assertEquals(10, range.getMaxAsDouble(), 1e-6);

        range = new DoubleRange(2d, 12d);
        helper.clipRange(range, new DoubleRange(0d, 10d), ClipMode.ClipAtMin);
        assertEquals(12, range.getMaxAsDouble(), 1e-6);
        helper.clipRange(range, new DoubleRange(0d, 10d), ClipMode.ClipAtMax);
        assertEquals(0, range.getMinAsDouble(), 1e-6);
        assertEquals(10, range.getMaxAsDouble(), 1e-6);

        range = new DoubleRange(-5d, 15d);
        // ClipAtExtents cuts both ends that lie outside the limit.
        helper.clipRange(range, new DoubleRange(0d, 10d), ClipMode.ClipAtExtents);
        assertEquals(0, range.getMinAsDouble(), 1e-6);
        assertEquals(10, range.getMaxAsDouble(), 1e-6);

        range = new DoubleRange(0d, 10d);
        // zoomBy with 0.1 and 0.1 widens each end by 10% of the size 10, so the range becomes
        // -1..11.
        helper.zoomBy(range, 0.1, 0.1);
        assertEquals(-1, range.getMinAsDouble(), 1e-6);
        assertEquals(11, range.getMaxAsDouble(), 1e-6);

        range = new DoubleRange(0d, 10d);
        // The pixels 100 and 200 map back to data 2.5 and 5, which become the new min and max.
        helper.zoom(range, 200f, 100f);
        assertEquals(2.5, range.getMinAsDouble(), 1e-6);
        assertEquals(5, range.getMaxAsDouble(), 1e-6);

        // On a vertical axis dragging down shows higher values.
        final AxisParams vertical = new AxisParams();
        vertical.viewportDimension = 505;
        // 2525 units over 505 px is 5 units per pixel, so dragging 50 px shifts the range by +250.
        final AxisInteractivityHelper<Double> verticalHelper = new AxisInteractivityHelper<Double>(CoordinateCalculatorFactory.create(vertical, -750, 1775));
        range = new DoubleRange(-750d, 1775d);
        verticalHelper.scroll(range, 50f);
        assertEquals(-500, range.getMinAsDouble(), 1e-6);
        assertEquals(2025, range.getMaxAsDouble(), 1e-6);
    }

    @Test
    public void explicitVisibleRange_isNotTheDefaultRange() {
        final NumericAxis axis = new NumericAxis(context);
        // A new axis reports a default DoubleRange; any explicit setVisibleRange clears that flag.
        assertTrue(axis.hasDefaultVisibleRange());
        assertTrue(axis.getVisibleRange() instanceof DoubleRange);

        axis.setVisibleRange(new DoubleRange(0d, 10d));
        assertFalse(axis.hasDefaultVisibleRange());
        assertEquals(0, axis.getVisibleRange().getMinAsDouble(), EPS);
        assertEquals(10, axis.getVisibleRange().getMaxAsDouble(), EPS);

        final NumericAxis yAxis = new NumericAxis(context);
        yAxis.setVisibleRange(new DoubleRange(-750d, 1775d));
        assertFalse(yAxis.hasDefaultVisibleRange());
    }

    @Test
    public void visibleRangeLimit_clipsTheRangeUntilItIsRemoved() {
        final NumericAxis axis = axis(0, 10);
        final DoubleRange limit = new DoubleRange(2d, 8d);
        // Setting a limit clips the current range at once, so 0..10 becomes 2..8.
        axis.setVisibleRangeLimit(limit);
        assertEquals(2, axis.getVisibleRange().getMinAsDouble(), EPS);
        assertEquals(8, axis.getVisibleRange().getMaxAsDouble(), EPS);

        // Once removed, the old limit object no longer clips the range when it changes.
        axis.setVisibleRangeLimit(null);
        assertNull(axis.getVisibleRangeLimit());
        axis.setVisibleRange(new DoubleRange(0d, 10d));
        // The detached limit is changed after removal, to show that the axis no longer reacts to
        // it.
        limit.setMinMax(3d, 7d);
        assertEquals(0, axis.getVisibleRange().getMinAsDouble(), EPS);
        assertEquals(10, axis.getVisibleRange().getMaxAsDouble(), EPS);
    }

    @Test
    public void attach_appliesTheThemeWithoutOverridingStrongStyles() {
        // The major pen is set explicitly before attaching, so the theme should not replace it.
        final SolidPenStyle majorPen = new SolidPenStyle(Color.parseColor("#ffae19"), false, 1f, null);
        final NumericAxis axis = axis(0, 10);
        axis.setMajorGridLineStyle(majorPen);

        // Fake surface from AxisLayoutTest; its axisModifierSurfaces list shows what the axis
        // registered on attach.
        final AxisLayoutTest.FakeSurface surface = new AxisLayoutTest.FakeSurface(context);
        axis.attachTo(surface.getServices());

        final IThemeProvider theme = ThemeManager.getThemeProvider(surface.getTheme());
        // The explicit major pen is kept by identity, while the unset minor pen, tick label style
        // and tick length come from the surface's theme.
        assertSame(majorPen, axis.getMajorGridLineStyle());
        assertEquals(theme.getMinorGridLinesStyle(), axis.getMinorGridLineStyle());
        assertEquals(theme.getTickTextStyle(), axis.getTickLabelStyle());
        assertEquals(theme.getMajorTickLineLength(), axis.getMajorTickLineLength(), 1e-6f);
        assertSame(surface, axis.getParentSurface());
        assertTrue(surface.axisModifierSurfaces.contains(axis.getAxisModifierSurface()));

        // Grid lines follow the primary-axis flag unless set explicitly.
        assertFalse(axis.getDrawMajorGridLines());
        axis.setIsPrimaryAxis(true);
        assertTrue(axis.getDrawMajorGridLines());
        assertTrue(axis.getDrawMinorGridLines());
    }

    @Test
    public void themeManager_fallsBackToDefaultStylesForUnknownIds() {
        final int appStyleId = 0x7f0f0123;
        // An id that the theme manager does not list still yields a provider that keeps that id
        // and supplies default styles.
        final IThemeProvider provider = ThemeManager.getThemeProvider(appStyleId);
        assertNotNull(provider);
        assertEquals(appStyleId, provider.getThemeId());
        assertNotNull(provider.getMajorGridLinesStyle());
        assertNotNull(provider.getTickTextStyle());
        assertEquals(ThemeManager.DEFAULT_THEME, ThemeManager.getThemeProvider(ThemeManager.DEFAULT_THEME).getThemeId());
    }
}
