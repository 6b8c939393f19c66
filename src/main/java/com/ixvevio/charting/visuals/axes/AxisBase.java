/*
 * Abstract base for a chart axis over values of type T, holding its placement (alignment,
 * centering, orientation, X/Y role, margins, layout rectangle) and handing drawing and sizing to
 * replaceable renderers, a layout manager, a range calculation helper and an info provider.
 * Placement changes refresh the layout-dependent components, rebuild the coordinate calculator
 * from AxisParams under a write lock, and invalidate the axis. invalidateElement(true) marks two
 * dirty flags. updateAxisMeasurements then refreshes the tick and label providers, measures the
 * axis and marks the renderers dirty, and update() lays the renderers out before onDraw paints.
 * Scroll and zoom calls work on a copy of the visible range through the current interactivity
 * helper and then animate to the result.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.IRangeCalculationHelper;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;
import java.util.Objects;

/**
 * T is the axis data type. The class is both the axis model and the provider of its parent
 * surface, and it passes hit testing and view access to its axis modifier surface.
 */
public abstract class AxisBase<T extends Comparable<T>> extends AxisCore<T> implements IIxveVioSurfaceProvider, IAxis {
            
    /**
     * Every axis starts with this id. setAxisId compares ids with Objects.equals, so a null id is
     * also accepted.
     */
    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";
    /**
     * Used as the initial value of axisTickLabelStyleProperty.
     */
    public static final AxisTickLabelStyle DEFAULT_AXIS_TICK_LABEL_STYLE = new AxisTickLabelStyle(Gravity.CENTER, 5, 0, 5, 0);
    /**
     * Set in attachTo and cleared in detach, so it is null before attaching and after detaching.
     * Most uses check it for null first; calculateAxisOffset relies on isAttached() instead.
     */
    private IIxveVioSurface parentSurface;
    private String axisId = DEFAULT_AXIS_ID;
    /**
     * Together with orientation this flag decides getIsAxisFlipped, and it is copied into
     * AxisParams for the coordinate calculator.
     */
    private boolean xAxis;
    /**
     * One mutable instance that recreateCalculator overwrites each time. It is written only under
     * axisParamsLock, while getAxisOffset and getAxisViewportDimension read its fields without
     * taking the lock.
     */
    private final AxisParams axisParams = new AxisParams();
    /**
     * Exposed through getAxisParamsLock so outside readers of the parameters can hold the read
     * side while recreateCalculator writes.
     */
    private final IReadWriteLock axisParamsLock = new ReadWriteLock();

    /**
     * Stays null until recreateCalculator first runs. Each rebuild replaces it with a new object
     * rather than changing the old one.
     */
    protected ICoordinateCalculator currentCoordinateCalculator;
    /**
     * Rebuilt from the new calculator at every recreateCalculator call. Scroll and zoom use it, so
     * they need recreateCalculator to have run at least once.
     */
    protected IAxisInteractivityHelper currentInteractivityHelper;

    private IAxisRenderer axisRenderer;
    private IAxisGridLinesRenderer gridLinesRenderer;
    private IAxisTitleRenderer axisTitleRenderer;
    private IAxisLayoutManager axisLayoutManager;
    /**
     * Filled by axisLayoutManager.measure, and cleared when the axis is GONE so a hidden axis
     * reports an empty layout.
     */
    private final AxisLayoutState axisLayoutState = new AxisLayoutState();

    private IRangeCalculationHelper<T> rangeCalculationHelper;

    /**
     * The axis specific info provider
     */
    @NonNull
    private IAxisInfoProvider axisInfoProvider;

    /**
     * The View wrapper of this axis
     */
    @NonNull
    private final IAxisModifierSurface axisModifierSurface;

    // X and Y position of top-left and bottom-right points of current axis in the client coordinate system
    private final Rect layoutRect;

    /**
     * Starts at 0, which is View.VISIBLE on Android, so a new axis draws and measures.
     */
    private int visibility;
    /**
     * Set by invalidateElement(true) and after every measure pass, and cleared by update() once
     * the renderers have been laid out.
     */
    protected volatile boolean isRenderersDirty = false;
    /**
     * Set by invalidateElement(true) and cleared by updateAxisMeasurements after the tick and
     * label providers are refreshed.
     */
    protected volatile boolean isProvidersDirty = false;

    protected final SmartPropertyBoolean isLabelCullingEnabledProperty = new SmartPropertyBoolean(invalidateElementCallback, true);

    protected final SmartPropertyBoolean autoFitMarginLabelsProperty = new SmartPropertyBoolean(invalidateElementCallback, true);

    protected final SmartProperty<AxisTickLabelStyle> axisTickLabelStyleProperty = new SmartProperty<>(invalidateElementCallback, DEFAULT_AXIS_TICK_LABEL_STYLE);

    protected final SmartProperty<AxisTitlePlacement> axisTitlePlacementProperty = new SmartProperty<>(invalidateElementCallback, AxisTitlePlacement.Auto);
    protected final SmartProperty<AxisTitleOrientation> axisTitleOrientationProperty = new SmartProperty<>(invalidateElementCallback, AxisTitleOrientation.Auto);
    protected final SmartPropertyInteger axisTitleGravityProperty = new SmartPropertyInteger(invalidateElementCallback, Gravity.CENTER);
    /**
     * Title margins in the same order as setMargins; all are 0 until setMargins is called.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;

    /**
     * When the primary flag changes, the grid defaults are reapplied to match it and the axis is
     * invalidated with a layout request.
     */
    protected final SmartPropertyBoolean isPrimaryAxisProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            // The work runs between suspendUpdates and dispose, and finally makes sure the
            // suspender is disposed even if setGridDefaults or invalidateElement throws. If
            // getIsSuspended reports true here, invalidateElement only records the dirty flags and
            // returns.
            final IUpdateSuspender suspender = suspendUpdates();
            try {
                setGridDefaults(newValue);
                invalidateElement(true);
            } finally {
                suspender.dispose();
            }
        }
    });

    /**
     * Auto until setAxisAlignment is called; the parent layout manager is told about each change.
     */
    private AxisAlignment axisAlignment = AxisAlignment.Auto;
    private boolean centerAxis = false;

    /**
     * The axis orientation, either vertical, or horizontal, @see {@link LinearLayout#VERTICAL}/{@link LinearLayout#HORIZONTAL}
     */
    private int orientation = LinearLayout.HORIZONTAL;

    /**
     * The steps run in order. The axis registers itself, creates its layout rectangle and binds
     * the modifier surface, then sets the grid defaults and installs the default components. Each
     * component goes in through its setter, so it gets attached and both dirty flags end up true.
     * parentSurface is still null here, so none of these invalidations reaches a surface.
     */
    protected AxisBase(@NonNull final IRange<T> requiredVisibleRange, @NonNull final IAxisModifierSurface axisModifierSurface) {
        super(requiredVisibleRange);
        // Registered in the axis's own service container before anything else, so components that
        // resolve IAxis from these services get this instance.
        getServices().registerService(IAxis.class, this);

        this.layoutRect = new Rect();

        // Rejects a null surface before it is stored and before init(this) lets the surface bind
        // to this axis.
        Guard.notNull(axisModifierSurface, "axisModifierSurface");
        this.axisModifierSurface = axisModifierSurface;
        this.axisModifierSurface.init(this);
                
        // Seeds the minor and major grid lines and the major bands from the starting value of the
        // primary flag.
        setGridDefaults(getIsPrimaryAxis());

        setAxisRenderer(new DefaultAxisRenderer());
        setGridLinesRenderer(new DefaultGridLinesRenderer());
        setAxisTitleRenderer(new DefaultAxisTitleRenderer());

        setAxisLayoutManager(new DefaultAxisLayoutManager());

        setAxisInfoProvider(new DefaultAxisInfoProvider());
    }

    /**
     * The same flag drives all three grid options: minor grid lines, major grid lines and major
     * bands. The listener on isPrimaryAxisProperty calls this again whenever the flag changes.
     */
    private void setGridDefaults(boolean isPrimaryAxis){
        drawMinorGridLinesProperty.setWeakValue(isPrimaryAxis);
        drawMajorGridLinesProperty.setWeakValue(isPrimaryAxis);
        drawMajorBandsProperty.setWeakValue(isPrimaryAxis);
    }

    @Override
    public final IReadWriteLock getAxisParamsLock() {
        return axisParamsLock;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final boolean getIsPrimaryAxis() {
        return isPrimaryAxisProperty.getValue();
    }

    @Override
    public final void setIsPrimaryAxis(boolean isPrimaryAxis) {
        isPrimaryAxisProperty.setStrongValue(isPrimaryAxis);
    }

    @Override
    public final void setAxisAlignment(@NonNull AxisAlignment axisAlignment) {
        // Returning early on an unchanged value keeps the layout manager from getting a
        // placement-change event with nothing changed.
        if (this.axisAlignment == axisAlignment) return;

        AxisAlignment oldAlignment = this.axisAlignment;
        this.axisAlignment = axisAlignment;

        // Only the alignment changed, so the same centerAxis value is passed as both the old and
        // the new centering.
        notifyAxisPlacementChanged(oldAlignment, centerAxis, axisAlignment, centerAxis);
    }

    /**
     * Tells the parent layout manager about the old and new placement. The coordinate calculator
     * is rebuilt only when a surface with a layout manager exists, but the layout-dependent
     * components are always refreshed and the axis is always invalidated with a layout request.
     */
    private void notifyAxisPlacementChanged(AxisAlignment oldAlignment, boolean oldIsCentered, AxisAlignment newAlignment, boolean newIsCentered) {
        if (parentSurface != null) {
            final ILayoutManager layoutManager = parentSurface.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onAxisPlacementChanged(this, oldAlignment, oldIsCentered, newAlignment, newIsCentered);

                recreateCalculator();
            }
        }

        updateLayoutRenderers();
        invalidateElement(true);
    }

    /**
     * Tells the layout manager, the axis renderer and the title renderer that the layout changed.
     * The grid lines renderer is not included.
     */
    private void updateLayoutRenderers() {
        axisLayoutManager.onAxisLayoutChanged();
        axisRenderer.onAxisLayoutChanged();
        axisTitleRenderer.onAxisLayoutChanged();
    }

    @Override
    @NonNull
    public final AxisAlignment getAxisAlignment() {
        return axisAlignment;
    }

    @Override
    public final void setIsCenterAxis(boolean isCenterAxis) {
        if (centerAxis == isCenterAxis) return;

        centerAxis = isCenterAxis;
        // The early return guarantees the flag really changed, so the old centering is simply the
        // opposite of the new one.
        notifyAxisPlacementChanged(axisAlignment, !isCenterAxis, axisAlignment, isCenterAxis);
    }

    @Override
    public final boolean isCenterAxis() {
        return centerAxis;
    }

    @Override
    public final void setOrientation(int orientation) {
        // Any int other than LinearLayout.HORIZONTAL makes isHorizontalAxis return false, so such
        // an axis is treated as vertical.
        if (this.orientation == orientation) return;
        this.orientation = orientation;

        // The components are refreshed before the calculator is rebuilt, and the rebuild copies
        // the new isHorizontalAxis value into AxisParams.
        updateLayoutRenderers();

        recreateCalculator();
        invalidateElement(true);
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final boolean getIsLabelCullingEnabled() {
        return isLabelCullingEnabledProperty.getValue();
    }

    @Override
    public final void setIsLabelCullingEnabled(final boolean isLabelCullingEnabled) {
        isLabelCullingEnabledProperty.setStrongValue(isLabelCullingEnabled);
    }

    @Override
    public final boolean getAutoFitMarginalLabels() {
        return autoFitMarginLabelsProperty.getValue();
    }

    @Override
    public final void setAutoFitMarginalLabels(boolean isAutoFit) {
        autoFitMarginLabelsProperty.setStrongValue(isAutoFit);
    }

    @Override
    public final AxisTickLabelStyle getAxisTickLabelStyle() {
        return axisTickLabelStyleProperty.getValue();
    }

    @Override
    public final void setAxisTickLabelStyle(final AxisTickLabelStyle axisTickLabelStyle) {
        axisTickLabelStyleProperty.setStrongValue(axisTickLabelStyle);
    }

    @Override
    public final void setAxisTitlePlacement(@NonNull AxisTitlePlacement axisTitlePlacement) {
        axisTitlePlacementProperty.setStrongValue(axisTitlePlacement);
    }

    @Override
    @NonNull
    public final AxisTitlePlacement getAxisTitlePlacement() {
        return axisTitlePlacementProperty.getValue();
    }

    @Override
    public final void setAxisTitleOrientation(@NonNull AxisTitleOrientation axisTitleOrientation) {
        axisTitleOrientationProperty.setStrongValue(axisTitleOrientation);
    }

    @Override
    @NonNull
    public final AxisTitleOrientation getAxisTitleOrientation() {
        return axisTitleOrientationProperty.getValue();
    }

    @Override
    public final void setAxisTitleGravity(int axisTitleGravity) {
        axisTitleGravityProperty.setStrongValue(axisTitleGravity);
    }

    @Override
    public final void setMargins(int left, int top, int right, int bottom){
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;

        updateLayoutRenderers();
        invalidateElement(true);
    }

    @Override
    public final void setMargins(int margin){
        setMargins(margin, margin, margin, margin);
    }

    @Override
    public final int getAxisTitleMarginLeft(){
        return marginLeft;
    }

    @Override
    public final int getAxisTitleMarginTop(){
        return marginTop;
    }

    @Override
    public final int getAxisTitleMarginRight(){
        return marginRight;
    }

    @Override
    public final int getAxisTitleMarginBottom(){
        return marginBottom;
    }

    @Override
    public final int getAxisTitleGravity() {
        return axisTitleGravityProperty.getValue();
    }

    @Override
    public final boolean isXAxis() {
        return xAxis;
    }

    @Override
    public final void setIsXAxis(final boolean isXAxis) {
        this.xAxis = isXAxis;

        updateLayoutRenderers();
        recreateCalculator();

        invalidateElement(true);
    }

    @Override
    public final boolean isHorizontalAxis() {
        return orientation == LinearLayout.HORIZONTAL;
    }

    @Override
    public final boolean getIsAxisFlipped() {
        return isHorizontalAxis() != xAxis;
    }

    @Override
    public final String getAxisId() {
        return axisId;
    }

    @Override
    public final void setAxisId(final String axisId) {
        // Objects.equals lets two null ids count as equal, so the axis is invalidated only on a
        // real change.
        if (Objects.equals(this.axisId, axisId)){
            return;
        }
        
        this.axisId = axisId;
        invalidateElement(true);
    }
    
    @Override
    public void onRenderSurfaceChanged() {
        // Recreate all renderer-related entities
        axisRenderer.onRenderSurfaceChanged();
        axisTitleRenderer.onRenderSurfaceChanged();
        gridLinesRenderer.onRenderSurfaceChanged();

        invalidateElement(true);
    }
    
    @Override
    public void attachTo(@NonNull final IServiceContainer parentServices) {
        super.attachTo(parentServices);

        this.parentSurface = parentServices.getService(IIxveVioSurface.class);
        this.parentSurface.addAxisModifierSurface(axisModifierSurface);

        // A theme is applied only if the ThemeManager has a provider for the surface's theme;
        // otherwise the current styling stays.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        if (themeProvider != null){
            applyThemeProvider(themeProvider);
        }

        // Components are attached only after parentSurface is set, so they can reach the surface
        // through this axis.
        tryAttachTo(this, rangeCalculationHelper);
        tryAttachTo(this, axisInfoProvider);

        tryAttachTo(this, axisRenderer);
        tryAttachTo(this, axisTitleRenderer);
        tryAttachTo(this, gridLinesRenderer);

        tryAttachTo(this, axisLayoutManager);
    }
    
    @Override
    public void detach() {
        tryDetachFrom(this, rangeCalculationHelper);
        tryDetachFrom(this, axisInfoProvider);

        tryDetachFrom(this, axisRenderer);
        tryDetachFrom(this, axisTitleRenderer);
        tryDetachFrom(this, gridLinesRenderer);

        tryDetachFrom(this, axisLayoutManager);

        this.parentSurface.removeAxisModifierSurface(axisModifierSurface);
        this.parentSurface = null;

        super.detach();
    }
   
    @Override
    public void invalidateElement(boolean requestLayout) {
        isRenderersDirty |= requestLayout;
        isProvidersDirty |= requestLayout;

        // While suspended, the dirty flags are still recorded so the request is not lost, but the
        // parent surface is not invalidated.
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Axis", "IsSuspended=true. Ignoring InvalidateElement() call");
            return;
        }

        invalidateParentSurface();
    }

    private void invalidateParentSurface(){
        if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final ICoordinateCalculator getCurrentCoordinateCalculator() {
        return currentCoordinateCalculator;
    }

    @Override
    public final IAxisInteractivityHelper getCurrentInteractivityHelper() {
        return currentInteractivityHelper;
    }

    /**
     * This setter and the four after it share one pattern. A null argument is rejected, the same
     * instance returns early, the old component is detached and the new one attached to this axis,
     * and then a layout is requested.
     */
    protected final void setRangeCalculationHelper(@NonNull final IRangeCalculationHelper<T> rangeCalculationHelper) {
        Guard.notNull(rangeCalculationHelper, "RangeCalculationHelper should be not null");
        if (this.rangeCalculationHelper == rangeCalculationHelper){
            return;
        }
        tryDetachFrom(this, this.rangeCalculationHelper);
        this.rangeCalculationHelper = rangeCalculationHelper;
        tryAttachTo(this, this.rangeCalculationHelper);

        invalidateElement(true);
    }

    protected final void setAxisRenderer(@NonNull final IAxisRenderer axisRenderer) {
        Guard.notNull(axisRenderer, "AxisRenderer should be not null");
        if (this.axisRenderer == axisRenderer){
            return;
        }
        tryDetachFrom(this, this.axisRenderer);
        this.axisRenderer = axisRenderer;
        tryAttachTo(this, this.axisRenderer);

        invalidateElement(true);
    }

    protected final void setGridLinesRenderer(@NonNull final IAxisGridLinesRenderer gridLinesRenderer) {
        Guard.notNull(gridLinesRenderer, "GridLinesRenderer should be not null");
        if (this.gridLinesRenderer == gridLinesRenderer){
            return;
        }
        tryDetachFrom(this, this.gridLinesRenderer);
        this.gridLinesRenderer = gridLinesRenderer;
        tryAttachTo(this, this.gridLinesRenderer);

        invalidateElement(true);
    }

    protected final void setAxisTitleRenderer(@NonNull final IAxisTitleRenderer axisTitlerenderer) {
        Guard.notNull(axisTitlerenderer, "AxisTitleRenderer should be not null");
        if (this.axisTitleRenderer == axisTitlerenderer){
            return;
        }
        tryDetachFrom(this, this.axisTitleRenderer);
        this.axisTitleRenderer = axisTitlerenderer;
        tryAttachTo(this, this.axisTitleRenderer);

        invalidateElement(true);
    }

    protected final void setAxisLayoutManager(@NonNull final IAxisLayoutManager axisLayoutManager) {
        Guard.notNull(axisLayoutManager, "AxisLayoutManager should be not null");
        if (this.axisLayoutManager == axisLayoutManager){
            return;
        }
        tryDetachFrom(this, this.axisLayoutManager);
        this.axisLayoutManager = axisLayoutManager;
        tryAttachTo(this, this.axisLayoutManager);

        invalidateElement(true);
    }
    
    @Override
    protected final void recreateCalculator() {
        // Recreate CoordinateCalculator when Axis layout properties change.
        // To ensure thread-safety, the AxisParams object is updated under the write lock.

        axisParamsLock.writeLock();
        try {
            updateAxisParams(axisParams);
        } finally {
            axisParamsLock.writeUnlock();
        }

        final IRange<T> visibleRange = getVisibleRange();

        currentCoordinateCalculator = createCoordinateCalculator(axisParams, visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        currentInteractivityHelper = createInteractivityHelper(currentCoordinateCalculator);
    }

    protected void updateAxisParams(final AxisParams axisParams) {
        // Subclasses may override this to add fields. The viewport size and offset are recomputed
        // here from the current layout rectangle and the series area.
        axisParams.flipCoordinates = getFlipCoordinates();
        axisParams.isXAxis = isXAxis();
        axisParams.isHorizontalAxis = isHorizontalAxis();

        axisParams.viewportDimension = calculateAxisViewportDimension();
        axisParams.offset = calculateAxisOffset();
    }

    /**
     * Obtains a logical viewport size, either this axis viewport, or the viewport of {@link IRenderableSeriesArea}
     * This method can be overridden to apply a custom logic in case when {@link #getLayoutWidth()}/{@link #getLayoutHeight()}
     * cannot be used directly
     */
    protected int calculateAxisViewportDimension(){
        // A horizontal axis measures along its width and a vertical one along its height. If that
        // is 0, for example before the first layout, the series area's size is used. For a
        // vertical axis with height 0 and a series area 400 high, the result is 400.
        final boolean isHorizontal = isHorizontalAxis();
        int viewportDimension = isHorizontal ? getLayoutWidth() : getLayoutHeight();

        if (viewportDimension == 0 && parentSurface != null){
            final IRenderableSeriesArea renderableSeriesArea = parentSurface.getRenderableSeriesArea();
            if (renderableSeriesArea != null){
                viewportDimension = isHorizontal ? renderableSeriesArea.getLayoutWidth() : renderableSeriesArea.getLayoutHeight();
            }
        }

        return viewportDimension;
    }

    /**
     * Obtains a logical viewport offset, either this axis offset, or the offset of {@link IRenderableSeriesArea}
     * This method can be overridden to apply a custom logic
     */
    protected int calculateAxisOffset(){
        // This is the distance from the series area's start to the axis's start, along the axis
        // direction. For a horizontal axis with left 60 and a series area with left 40, the offset
        // is 20. It is 0 when the axis is not attached or has no series area.
        if (isAttached()){
            final IRenderableSeriesArea renderableSeriesArea = parentSurface.getRenderableSeriesArea();

            if (renderableSeriesArea != null){
                final Rect seriesAreaRect = renderableSeriesArea.getLayoutRect();
                final Rect axisRect = layoutRect;

                return isHorizontalAxis() ? axisRect.left - seriesAreaRect.left : axisRect.top - seriesAreaRect.top;
            }
        }

        return 0;
    }

    @Override
    public final int getAxisOffset(){
        // Returns the value saved by the last recreateCalculator, not a fresh calculation.
        return axisParams.offset;
    }


    @Override
    public final int getAxisViewportDimension() {
        return axisParams.viewportDimension;
    }

    protected ICoordinateCalculator createCoordinateCalculator(final AxisParams axisParams, double visibleMin, double visibleMax){
        return CoordinateCalculatorFactory.create(axisParams, visibleMin, visibleMax);
    }

    @Override
    public final ICoordinateCalculator createCoordinateCalculatorFrom(final IRange visibleRange) {
        Guard.isTrue(isValidVisibleRange(visibleRange), "VisibleRange is not valid for this axis");
        return createCoordinateCalculator(axisParams, visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
    }

    /**
     * Subclasses may override this to supply their own helper built on the given calculator.
     */
    protected IAxisInteractivityHelper createInteractivityHelper(ICoordinateCalculator coordinateCalculator){
        return new AxisInteractivityHelper<>(coordinateCalculator);
    }

    @Override
    public final int getVisibility() {
        return visibility;
    }

    @Override
    public final void setVisibility(int visibility) {
        if (this.visibility == visibility){
            return;
        }
        
        this.visibility = visibility;
        axisModifierSurface.setVisibility(visibility);
    }

    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (!canDraw() || visibility != View.VISIBLE){
            return;
        }
        axisRenderer.onDraw(renderContext, assetManager);
        axisTitleRenderer.onDraw(renderContext, assetManager);
    }

    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers layerId) {
        if (!canDraw()){
            return;
        }
        gridLinesRenderer.onDraw(renderContext, assetManager, layerId);
    }
    
    private boolean canDraw(){
        // Nothing is drawn while updates are suspended or when isLicensed() returns false.
        return !getIsSuspended() && isLicensed();
    }

    @Override
    public void updateCore(RenderPassState renderPassState){
        getTickCoordinatesProvider().update();
    }

    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState) {
        if (isRenderersDirty) {
            try {
                if (visibility != View.GONE) {
                    axisLayoutManager.onLayout(assetManager, axisRenderer, axisTitleRenderer);
                }
                final Size renderSurfaceSize = renderPassState.getViewportSize();
                gridLinesRenderer.onLayout(assetManager, renderSurfaceSize.width, renderSurfaceSize.height);

            } finally {
                isRenderersDirty = false;
            }
        }
    }

    @Override
    public final void updateAxisMeasurements() {
        if (isProvidersDirty){
            try {
                onUpdateMeasure();
            } finally {
                isProvidersDirty = false;
            }

            if (visibility != View.GONE) {
                try {
                    axisLayoutManager.measure(axisRenderer, axisTitleRenderer, axisLayoutState);
                } finally {
                    isRenderersDirty = true;
                }
            } else {
                axisLayoutState.clear();
            }
        }
    }

    /**
     * The tick provider is updated before the label provider.
     */
    protected void onUpdateMeasure(){
        getTickProvider().update();
        getLabelProvider().update();
    }

    @Override
    public final AxisLayoutState getAxisLayoutState() {
        return axisLayoutState;
    }

    @Override
    public final void scroll(float delta, ClipMode clipMode) {
        scroll(delta, clipMode, 0l);
    }

    @Override
    public final void scroll(float delta, ClipMode clipMode, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        final IRange newVisibleRange = RangeFactory.clone(getVisibleRange());
        interactivityHelper.scroll(newVisibleRange, delta);
        if (clipMode != ClipMode.None) {
            interactivityHelper.clipRange(newVisibleRange, getMaximumRange(), clipMode);
        }

        tryApplyVisibleRangeLimitTo(newVisibleRange);
        animateVisibleRangeTo(newVisibleRange, duration);
    }

    @Override
    public final void zoomBy(double zoomBy, double offsetBy) {
        zoomBy(zoomBy, offsetBy, 0l);
    }

    @Override
    public final void zoomBy(double zoomBy, double offsetBy, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        final IRange newVisibleRange = RangeFactory.clone(getVisibleRange());

        interactivityHelper.zoomBy(newVisibleRange, zoomBy, offsetBy);

        tryApplyVisibleRangeLimitTo(newVisibleRange);
        animateVisibleRangeTo(newVisibleRange, duration);
    }

    @Override
    public final void zoom(float start, float end) {
        zoom(start, end, 0l);
    }

    @Override
    public final void zoom(float start, float end, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        final IRange newVisibleRange = RangeFactory.clone(getVisibleRange());

        interactivityHelper.zoom(newVisibleRange, start, end);

        tryApplyVisibleRangeLimitTo(newVisibleRange);
        animateVisibleRangeTo(newVisibleRange, duration);
    }

    @Override
    public final IRange<T> getMaximumRange(boolean refresh) {
        final IRange<T> maxRange = rangeCalculationHelper.getMaximumRange(refresh);
        tryApplyVisibleRangeLimitTo(maxRange);
        
        return maxRange;
    }
    
    @Override
    public final IRange<T> getMaximumRange() {
        return getMaximumRange(false);
    }

    @Override
    public final IRange<T> getWindowedYRange(final Map<String, ICoordinateCalculator> xCoordinateCalculatorMap) {
        final IRange<T> range = rangeCalculationHelper.getWindowedYRange(xCoordinateCalculatorMap);
        tryApplyVisibleRangeLimitTo(range);
        return range;
    }

    @Override
    public IRange<T> getDataRange(boolean checkAffectedSeries) {
        return rangeCalculationHelper.getDataRange(checkAffectedSeries);
    }

    @Override
    public final IRange<T> getDataRange() {
        return getDataRange(false);
    }

    @Override
    public final IAxisModifierSurface getAxisModifierSurface() {
        return axisModifierSurface;
    }

    @Override
    public void onDataRangeChanged() {
        super.onDataRangeChanged();
        rangeCalculationHelper.onDataRangeChanged();
    }

    @Override
    public CharSequence formatText(final Comparable dataValue){
        return getLabelProvider().formatLabel(dataValue);
    }

    @Override
    public CharSequence formatCursorText(final Comparable dataValue){
        return getLabelProvider().formatCursorLabel(dataValue);
    }

    @Override
    public AxisInfo hitTest(final Comparable dataValue){
        return AxisInfo.obtain(this, dataValue);
    }
    
    @Override
    @NonNull
    public IAxisInfoProvider getAxisInfoProvider() {
        return axisInfoProvider;
    }

    @Override
    public void setAxisInfoProvider(@NonNull IAxisInfoProvider axisInfoProvider) {
        if (this.axisInfoProvider == axisInfoProvider){
            return;
        }
        tryDetachFrom(this, this.axisInfoProvider);
        this.axisInfoProvider = axisInfoProvider;
        tryAttachTo(this, this.axisInfoProvider);

        invalidateElement();
    }

    @Override
    public final Context getContext() {
        return axisModifierSurface.getContext();
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y) {
        return axisModifierSurface.isPointWithinBounds(x, y);
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y, final IHitTestable parent) {
        return axisModifierSurface.isPointWithinBounds(x, y, parent);
    }

    @Override
    public final boolean getBoundsRelativeTo(final Rect outRect, final IHitTestable parent) {
        return axisModifierSurface.getBoundsRelativeTo(outRect, parent);
    }

    @Override
    public final boolean getBoundsRelativeTo(final RectF outRectF, final IHitTestable parent) {
        return axisModifierSurface.getBoundsRelativeTo(outRectF, parent);
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable parent) {
        return axisModifierSurface.translatePoint(point, parent);
    }

    @Override
    @NonNull
    public final View getView() {
        return axisModifierSurface.getView();
    }

    @Override
    public void layoutArea(final int l, final int t, final int r, final int b) {
        if (this.layoutRect.left != l || this.layoutRect.top != t || this.layoutRect.right != r || this.layoutRect.bottom != b) {
            final int oldWidth = this.layoutRect.width();
            final int oldHeight = this.layoutRect.height();

            this.layoutRect.set(l, t, r, b);
            this.axisModifierSurface.layoutArea(l, t, r, b);
            onSizeChanged(layoutRect.width(), layoutRect.height(), oldWidth, oldHeight);
        }
    }

    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // Rebuilds the calculator because the viewport size and offset in AxisParams come from the
        // layout rectangle, then requests a layout.
        recreateCalculator();
        invalidateElement(true);
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public boolean isCategoryAxis() {
        return false;
    }
}
