/*
 * Declares the full contract of a chart axis. On top of the core range and tick settings inherited
 * from IAxisCore, it adds layout, margins, title placement, interaction (scroll, zoom and hit
 * testing) and formatting. Components in this package read it during measure, arrange and layout,
 * so the values it returns drive the positions of ticks, titles and overlays.
 */
package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IDrawable;

import java.util.Map;

public interface IAxis

        extends ILayoutable,
        IAxisCore,
        IAxisGridLinesDrawable,
        IRenderSurfaceChangedListener,
        IUpdatable,
        IContextProvider,
        IHitTestable, IDrawable {

    // Dimensions
    int getAxisViewportDimension();

    void setMargins(int left, int top, int right, int bottom);

    void setMargins(int margin);

    AxisLayoutState getAxisLayoutState();

    int getAxisTitleMarginLeft();

    int getAxisTitleMarginRight();

    int getAxisTitleMarginTop();

    int getAxisTitleMarginBottom();

    /**
     * The tick renderer subtracts this value from every tick coordinate before building segments.
     */
    int getAxisOffset();

    int getOrientation();

    void setOrientation(int orientation);

    boolean isHorizontalAxis();

    boolean isCategoryAxis();


    // Operations
    void updateCore(RenderPassState renderPassState);

    boolean getIsAxisFlipped();

    boolean getIsPrimaryAxis();

    void setIsPrimaryAxis(boolean value);

    boolean getIsLabelCullingEnabled();

    void setIsLabelCullingEnabled(boolean isLabelCullingEnabled);

    void setIsXAxis(boolean value);

    /**
     * Under Auto alignment, AxisModifierSurface uses this to choose whether children are pulled
     * back vertically or horizontally.
     */
    boolean isXAxis();

    boolean getAutoFitMarginalLabels();

    void setAutoFitMarginalLabels(boolean value);

    IReadWriteLock getAxisParamsLock();

    @NonNull
    IAxisInfoProvider getAxisInfoProvider();

    void setAxisInfoProvider(@NonNull IAxisInfoProvider info);

    CharSequence formatText(Comparable dataValue);

    CharSequence formatCursorText(Comparable dataValue);

    boolean isCenterAxis();

    void setIsCenterAxis(boolean isCenterAxis);

    /**
     * Marked non-null; AxisModifierSurface switches on it and throws IllegalArgumentException for
     * any value it does not handle.
     */
    @NonNull
    AxisAlignment getAxisAlignment();

    void setAxisAlignment(@NonNull AxisAlignment axisAlignment);

    /**
     * An Android Gravity flag set; the title renderer passes it to Gravity.apply to place the
     * title box.
     */
    int getAxisTitleGravity();

    void setAxisTitleGravity(int axisTitleGravity);

    @NonNull
    AxisTitlePlacement getAxisTitlePlacement();

    void updateAxisMeasurements();

    @NonNull
    AxisTitleOrientation getAxisTitleOrientation();

    AxisTickLabelStyle getAxisTickLabelStyle();

    void setAxisTitleOrientation(@NonNull AxisTitleOrientation titleOrientation);

    void setAxisTickLabelStyle(AxisTickLabelStyle axisTickLabelStyle);

    void setAxisTitlePlacement(@NonNull AxisTitlePlacement placement);

    AxisInfo hitTest(Comparable dataValue);

    /**
     * The shorter overloads of scroll, zoom and zoomBy take no duration; the longer ones add a
     * duration in milliseconds.
     */
    void scroll(float value, ClipMode clipMode);

    void scroll(float value, ClipMode clipMode, long durationMs);

    void zoom(float min, float max);

    void zoom(float min, float max, long durationMs);


    IAxisInteractivityHelper getCurrentInteractivityHelper();

    IRange getWindowedYRange(Map<String, ICoordinateCalculator> xCalcs);

    void zoomBy(double min, double max);

    void zoomBy(double min, double max, long duration);

    /**
     * AxisModifierSurface, one IAxisModifierSurface, sizes itself from this axis's layout width
     * and height.
     */
    IAxisModifierSurface getAxisModifierSurface();
}
