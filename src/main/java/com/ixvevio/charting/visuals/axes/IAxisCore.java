/*
 * Declares the core settings of an axis: auto-ranging, visible, data and limit ranges, zoom
 * bounds, tick hints and providers, conversion between data values and coordinates, formatting,
 * and drawing styles for grid lines, bands, ticks, labels and the title. It also inherits theming,
 * service lookup, attach, invalidate and suspend contracts. The tick and title renderers in this
 * package read the providers, flags, lengths and styles declared here during measure and arrange.
 */
package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

public interface IAxisCore
        extends
        IThemeable,
        IServiceProvider,
        IAttachable, IInvalidatableElement,
        ISuspendable {

    // Auto-Range

    AutoRange getAutoRange();

    void setAutoRange(AutoRange autoRange);

    IRange<Double> getGrowBy();

    void setGrowBy(IRange<Double> growBy);

    boolean isValidRange(IRange range);

    // Visible Range

    boolean hasDefaultVisibleRange();

    IRange getDefaultNonZeroRange();

    boolean hasValidVisibleRange();

    @NonNull
    IRange getVisibleRange();

    /**
     * Both the getter and the setter are marked non-null, so a visible range must always be
     * supplied.
     */
    void setVisibleRange(@NonNull IRange range);

    @Nullable
    Comparable getMinimalZoomConstrain();

    void setMinimalZoomConstrain(@Nullable Comparable minimalZoomConstrain);

    @Nullable
    Comparable getMaximumZoomConstrain();

    void setMaximumZoomConstrain(@Nullable Comparable maximumZoomConstrain);


    void setVisibleRangeLimit(IRange visibleRangeLimit);

    IRange getVisibleRangeLimit();

    void setVisibleRangeLimitMode(RangeClipMode visibleRangeLimitMode);

    RangeClipMode getVisibleRangeLimitMode();

    // Data Range

    IRange getDataRange();

    /**
     * The boolean overloads of getMaximumRange and getDataRange take a flag to ignore ranges whose
     * data type does not match.
     */
    IRange getMaximumRange();

    IRange getMaximumRange(boolean ignoreRangesWithNonMatchingDataType);

    IRange getDataRange(boolean ignoreRangesWithNonMatchingDataType);

    void onDataRangeChanged();

    // Tick Hints

    boolean getAutoTicks();

    void setAutoTicks(boolean autoTicks);

    Comparable getMajorDelta();

    void setMajorDelta(Comparable majorDelta);

    Comparable getMinorDelta();

    void setMinorDelta(Comparable minorDelta);

    int getMinorsPerMajor();

    void setMinorsPerMajor(int minorsPerMajor);

    int getMaxAutoTicks();

    void setMaxAutoTicks(int maxAutoTicks);

    // To other domain

    Comparable getDataValue(float value);

    /**
     * Paired with getDataValue: one maps a Comparable to a float, the other maps a float back to a
     * Comparable.
     */
    float getCoordinate(Comparable value);

    // Formatting

    String getCursorTextFormatting();

    void setCursorTextFormatting(String cursorTextFormatting);

    String getTextFormatting();

    void setTextFormatting(String textFormatting);

    @NonNull
    ILabelProvider getLabelProvider();

    void setLabelProvider(@NonNull ILabelProvider labelProvider);

    /**
     * The tick renderer reads the major and minor tick lists from this provider during measure;
     * empty lists give a tick length of zero.
     */
    @NonNull
    ITickProvider getTickProvider();

    void setTickProvider(@NonNull ITickProvider tickProvider);

    /**
     * Supplies the major and minor tick coordinates that the tick renderer turns into segments
     * during arrange.
     */
    @NonNull
    ITickCoordinatesProvider getTickCoordinatesProvider();

    void setTickCoordinatesProvider(@NonNull ITickCoordinatesProvider tickCoordinatesProvider);

    void setVisibility(int visibility);

    int getVisibility();

    // Geometry

    boolean getFlipCoordinates();

    void setFlipCoordinates(boolean flipCoordinates);

    // Draw Props

    boolean getDrawMajorGridLines();

    void setDrawMajorGridLines(boolean drawMajorGridLines);

    boolean getDrawMinorGridLines();

    void setDrawMinorGridLines(boolean drawMinorGridLines);

    /**
     * When false, the tick renderer treats major ticks as absent and gives them length 0, whatever
     * getMajorTickLineLength returns.
     */
    boolean getDrawMajorTicks();

    void setDrawMajorTicks(boolean drawMajorTicks);

    boolean getDrawMinorTicks();

    void setDrawMinorTicks(boolean drawMinorTicks);

    boolean getDrawLabels();

    void setDrawMajorBands(boolean drawMajorBands);

    boolean getDrawMajorBands();

    void setDrawLabels(boolean drawLabels);

    FontStyle getTickLabelStyle();

    void setTickLabelStyle(FontStyle tickLabelStyle);

    /**
     * The title renderer hides the title when this style is not visible, and otherwise uses it to
     * set up the text paint.
     */
    FontStyle getTitleStyle();

    void setTitleStyle(FontStyle titleStyle);

    BrushStyle getAxisBandsStyle();

    void setAxisBandsStyle(BrushStyle bandsStyle);

    PenStyle getMajorGridLineStyle();

    void setMajorGridLineStyle(PenStyle majorGridLineStyle);

    PenStyle getMinorGridLineStyle();

    void setMinorGridLineStyle(PenStyle minorGridLineStyle);

    /**
     * The tick renderer uses this only when ticks of that kind exist and are enabled; the longer
     * of the two lengths sets the tick band size.
     */
    float getMajorTickLineLength();

    void setMajorTickLineLength(float majorTickLineLength);

    float getMinorTickLineLength();

    void setMinorTickLineLength(float minorTickLineLength);

    /**
     * The tick renderer captures this in arrange; an invisible style suppresses drawing of that
     * tick kind.
     */
    PenStyle getMajorTickLineStyle();

    void setMajorTickLineStyle(PenStyle majorTickLineStyle);

    PenStyle getMinorTickLineStyle();

    void setMinorTickLineStyle(PenStyle minorTickLineStyle);

    String getAxisId();

    void setAxisId(String axisId);

    /**
     * A null title hides the title in the title renderer.
     */
    String getAxisTitle();

    void setAxisTitle(String axisTitle);

    void setDataRangeChangeListener(DataRangeChangeListener dataRangeChangeListener);

    void setVisibleRangeChangeListener(VisibleRangeChangeListener visibleRangeChangeListener);

    void animateVisibleRangeTo(IRange newRange, long durationMs);

    ICoordinateCalculator getCurrentCoordinateCalculator();

    ICoordinateCalculator createCoordinateCalculatorFrom(IRange visibleRange);
}
