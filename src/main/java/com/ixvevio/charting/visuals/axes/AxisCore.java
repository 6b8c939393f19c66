/*
 * Holds the state every chart axis shares: the visible range, its limit and zoom bounds, the tick,
 * tick coordinate and label providers, the range animator and the styling properties. Property
 * changes go through one of two callbacks, which call the subtype's invalidateElement with or
 * without recomputing coordinates. Each change to the visible range goes to an observer that
 * validates it, lets the subtype coerce it, and then either notifies the listener or puts the
 * previous min and max back. The animator and providers attach to the axis's service container
 * only while the axis itself is attached. Subtypes supply the range and value types, calculator
 * recreation and invalidation.
 */
package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.DefaultTickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.axes.rangeAnimators.IVisibleRangeAnimator;
import com.ixvevio.charting.visuals.axes.rangeAnimators.VisibleRangeAnimator;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IRangeChangeObserver;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.Objects;

public abstract class AxisCore<T extends Comparable<T>> implements IAxisCore {
    /**
     * Shared by most properties: any change calls invalidateElement(true), so coordinates are
     * recomputed before the next draw.
     */
    final AxisCore<T>.InvalidateElementCallback invalidateElementCallback = new InvalidateElementCallback();
    /**
     * Shared by grid line, band and band style properties: these change only how the axis looks,
     * so the callback calls invalidateElement(false).
     */
    final AxisCore<T>.RedrawElementCallback redrawElementCallback = new RedrawElementCallback();
    private IRange<Double> growBy;
    private DataRangeChangeListener dataRangeChangeListener;
    private VisibleRangeChangeListener visibleRangeChangeListener;
    private IVisibleRangeAnimator visibleRangeAnimator;
    /**
     * Set by LicenseValidator in the constructor and again on every attachTo, and read through
     * isLicensed().
     */
    private boolean licenseValid;
    protected final SmartProperty<String> axisTitleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<String> textFormattingProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<String> cursorTextFormattingProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartPropertyBoolean drawMajorTicksProperty = new SmartPropertyBoolean(invalidateElementCallback, true);
    protected final SmartPropertyBoolean drawMajorGridLinesProperty = new SmartPropertyBoolean(redrawElementCallback, true);
    protected final SmartPropertyBoolean drawMajorBandsProperty = new SmartPropertyBoolean(redrawElementCallback, false);
    protected final SmartPropertyBoolean drawMinorTicksProperty = new SmartPropertyBoolean(invalidateElementCallback, true);
    protected final SmartPropertyBoolean drawMinorGridLinesProperty = new SmartPropertyBoolean(redrawElementCallback, true);
    protected final SmartPropertyBoolean drawLabelsProperty = new SmartPropertyBoolean(invalidateElementCallback, true);
    protected final SmartProperty<PenStyle> majorGridLineStyleProperty = new SmartProperty<>(redrawElementCallback);
    protected final SmartProperty<PenStyle> minorGridLineStyleProperty = new SmartProperty<>(redrawElementCallback);
    protected final SmartProperty<PenStyle> majorTickLineStyleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<PenStyle> minorTickLineStyleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<BrushStyle> axisBandsStyleProperty = new SmartProperty<>(redrawElementCallback);
    /**
     * Flipping changes how data values map to pixels, so the calculator is rebuilt before the
     * element is invalidated with coordinate recalculation.
     */
    protected final SmartPropertyBoolean flipCoordinatesProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            recreateCalculator();
            invalidateElement(true);
        }
    });
    protected final SmartProperty<FontStyle> tickLabelStyleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<FontStyle> titleStyleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartPropertyFloat minorTickLineLengthProperty = new SmartPropertyFloat(invalidateElementCallback, 10f);
    /**
     * Defaults give major ticks twice the length of minor ticks, 20 against 10.
     */
    protected final SmartPropertyFloat majorTickLineLengthProperty = new SmartPropertyFloat(invalidateElementCallback, 20);
    /**
     * Typed as raw Comparable; setMinorDelta and setMajorDelta check that a value is an instance
     * of getType() before storing it.
     */
    protected final SmartProperty<Comparable> minorDeltaProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<Comparable> majorDeltaProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartPropertyBoolean autoTicksProperty = new SmartPropertyBoolean(invalidateElementCallback, true);
    protected final SmartPropertyInteger maxAutoTicksProperty = new SmartPropertyInteger(invalidateElementCallback, 10);
    protected final SmartPropertyInteger minorsPerMajorProperty = new SmartPropertyInteger(invalidateElementCallback, 5);
    /**
     * Defaults to AutoRange.Once; like the other invalidating properties, a change recomputes
     * coordinates.
     */
    protected final SmartProperty<AutoRange> autoRangeProperty = new SmartProperty<>(invalidateElementCallback, AutoRange.Once);
    @NonNull
    private final IRange<T> defaultNonZeroRange;
    /**
     * Runs after every change of the current visible range object, both direct edits of its min
     * and max and a swap through setVisibleRange.
     */
    private final IRangeChangeObserver<T> visibleRangeObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T previousMin, T previousMax, T newMin, T newMax, int tag) {
            // check if current visible range is consistent: it must be valid and satisfy zoom constrains
            final IRange<T> actualRange = visibleRange;

            // The subtype gets one chance to repair the range in place; after it returns the same
            // checks run again to decide whether to accept it.
            if (!isValidVisibleRange(actualRange) || !isZoomConstrainSatisfied(actualRange)) {
                coerceVisibleRange(actualRange); // let subtypes to recover the range if it's possible.
            }

            // The buffer is one reused object, so a listener that keeps the previous range it
            // receives will see it overwritten on the next change.
            final IRange<T> previousRange = visibleRangeBuffer;

            // On success the old min and max go into the buffer and the listener is told; the
            // calculator is rebuilt first so coordinates follow the new range.
            if (isValidVisibleRange(actualRange) && isZoomConstrainSatisfied(actualRange)) {
                // range is valid
                previousRange.setMinMax(previousMin, previousMax);
                notifyVisibleRangeChanged(previousRange, actualRange);
            } else {
                // If the new range is not valid, restore it to its previous (valid) value.
                actualRange.removeRangeChangeObserver(this);
                // The observer is removed around the rollback so writing the old min and max does
                // not call this method again and recurse.
                actualRange.setMinMax(previousMin, previousMax);
                actualRange.addRangeChangeObserver(this);

                IxveVioDebugLogger.instance().writeLine("Axis",
                        "VisibleRange was restored to its last valid value. The range %s either is not valid or it doesn't satisfy MinimalZoomConstrain or MaximumZoomConstrain.", Objects.toString(actualRange));
            }
        }
    };
    /**
     * A change to the limit range itself clips the current visible range again right away, so the
     * bounds stay in force as the limit moves.
     */
    private final IRangeChangeObserver<T> visibleRangeLimitObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int tag) {
            tryApplyVisibleRangeLimitTo(visibleRange);
        }
    };
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    /**
     * Never exposed; holds the min and max from before the last accepted change and is compared
     * with the default range in hasDefaultVisibleRange.
     */
    @NonNull
    private final IRange<T> visibleRangeBuffer;
    @NonNull
    private IRange<T> visibleRange;
    private ITickProvider tickProvider;
    private ITickCoordinatesProvider tickCoordinatesProvider;
    private ILabelProvider labelProvider;
    // by default no visible range limit and it's not applied
    private IRange<T> visibleRangeLimit = null;
    private RangeClipMode visibleRangeLimitMode = RangeClipMode.MinMax;
    @Nullable
    private Comparable minimalZoomConstrain;
    @Nullable
    private Comparable maximumZoomConstrain;

    /**
     * The default range is cloned twice so later edits of the visible range or the buffer never
     * alter defaultNonZeroRange itself.
     */
    protected AxisCore(@NonNull final IRange<T> defaultRange) {
        // The owner check in tryDetachFrom comes first, so the null previous animator and provider
        // are not dereferenced while the axis is not attached.
        setVisibleRangeAnimator(new VisibleRangeAnimator());
        setTickCoordinatesProvider(new DefaultTickCoordinatesProvider());

        defaultNonZeroRange = defaultRange;
        visibleRangeBuffer = RangeFactory.clone(defaultNonZeroRange);
        visibleRange = RangeFactory.clone(defaultNonZeroRange);
        // From here on every change to the visible range goes through visibleRangeObserver.
        visibleRange.addRangeChangeObserver(visibleRangeObserver);

        // The license flag is set once here and refreshed on every attachTo.
        new LicenseValidator().validate(this);
    }

    final boolean isLicensed() {
        return licenseValid;
    }

    @Override
    public void attachTo(@NonNull final IServiceContainer services) {
        // The container is attached before the helpers, because tryAttachTo acts only when
        // isAttached() already reports true for this axis.
        new LicenseValidator().validate(this);
        serviceContainer.attachTo(services);

        // Each helper that is not yet attached gets this axis's service container; helpers already
        // attached are left alone.
        tryAttachTo(this, visibleRangeAnimator);
        tryAttachTo(this, tickProvider);
        tryAttachTo(this, tickCoordinatesProvider);
        tryAttachTo(this, labelProvider);
    }

    @Override
    public void detach() {
        // Helpers are detached before the container, because tryDetachFrom does nothing once the
        // axis no longer reports itself as attached.
        tryDetachFrom(this, visibleRangeAnimator);
        tryDetachFrom(this, tickProvider);
        tryDetachFrom(this, tickCoordinatesProvider);
        tryDetachFrom(this, labelProvider);

        serviceContainer.detach();
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    @Override
    public final IServiceContainer getServices() {
        return serviceContainer;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Axis-specific styles:
        PenStyle majorGridLinesStyle = themeProvider.getMajorGridLinesStyle();

        // Theme values are written with setWeakValue while the public setters use setStrongValue;
        // tick lines take the same pen styles as the matching grid lines.
        this.majorGridLineStyleProperty.setWeakValue(majorGridLinesStyle);
        this.majorTickLineStyleProperty.setWeakValue(majorGridLinesStyle);

        PenStyle minorGridLinesStyle = themeProvider.getMinorGridLinesStyle();

        this.minorGridLineStyleProperty.setWeakValue(minorGridLinesStyle);
        this.minorTickLineStyleProperty.setWeakValue(minorGridLinesStyle);

        this.axisBandsStyleProperty.setWeakValue(themeProvider.getAxisBandsStyle());

        this.tickLabelStyleProperty.setWeakValue(themeProvider.getTickTextStyle());
        this.titleStyleProperty.setWeakValue(themeProvider.getAxisTitleTextStyle());

        this.minorTickLineLengthProperty.setWeakValue(themeProvider.getMinorTickLineLength());
        this.majorTickLineLengthProperty.setWeakValue(themeProvider.getMajorTickLineLength());
    }

    @Override
    @NonNull
    public final IRange<T> getVisibleRange() {
        return visibleRange;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setVisibleRange(@NonNull final IRange range) {
        if (visibleRange == range) {
            return;
        }

        // Guard.instanceOfAndNotNull checks the new range against the subtype's range type before
        // any state changes.
        final IRange newRange = Guard.instanceOfAndNotNull(range, getVisibleRangeType());
        final IRange<T> currentRange = visibleRange;

        // The observer is taken off the old range first, so later edits made to that detached
        // object no longer affect the axis.
        currentRange.removeRangeChangeObserver(visibleRangeObserver);
        visibleRange = newRange;

        // Equal ranges skip validation and notification; only the object reference changes.
        if (!newRange.equals(currentRange)) {
            // The observer is called directly with the old values as previous and the new ones as
            // current; if the new range fails validation, the observer writes the old min and max
            // into the new object, e.g. swapping in 5..5 (a zero range) over 0..10 leaves the new
            // object holding 0..10.
            visibleRangeObserver.onRangeChanged(currentRange.getMin(), currentRange.getMax(),
                    (T) newRange.getMin(), (T) newRange.getMax(), 0);
        }

        // The observer is attached only after the manual check, so a rollback inside that check
        // cannot call it a second time.
        newRange.addRangeChangeObserver(visibleRangeObserver);
    }

    /**
     * The class the visible range, the range limit and any range passed to isValidRange must be an
     * instance of.
     */
    protected abstract Class<? extends IRange<T>> getVisibleRangeType();

    /**
     * Called when the visible range is not valid or doesn't satisfy zoom constrains, to let subtypes coerce it to a valid value.
     *
     * @param actualRange the visible range of the current axis object ({@link #visibleRange})
     */
    // when updating code below pay attention that `actualRange` should be cloned to 'visibleRangeBuffer' only when it is valid.
    protected void coerceVisibleRange(final IRange<T> actualRange) {
        // do nothing for most axes
    }

    /**
     * Called only after a range passes both validity and zoom checks; the isAnimating flag tells
     * the listener whether the change came from an animation in progress.
     */
    private void notifyVisibleRangeChanged(IRange previousRange, IRange newRange) {
        recreateCalculator();
        invalidateElement(true);

        if (visibleRangeChangeListener != null) {
            visibleRangeChangeListener.onVisibleRangeChanged(this, previousRange, newRange, visibleRangeAnimator.isAnimating());
        }
    }

    /**
     * Checks if constrains were not violated.
     *
     * @param actualRange visible range of this axis
     * @return {@code true} if all constrains are satisfied
     */
    // in case ot override this method take into account that visible range SHOULD NOT be changed withing the implementation
    protected boolean isZoomConstrainSatisfied(final IRange<T> actualRange) {
        // Both bounds compare getDiff as a double: with minimal 10 and maximum 100, a range 0..5
        // (diff 5) fails, 0..50 passes and 0..200 fails; a null bound is skipped.
        return (minimalZoomConstrain == null || ComparableUtil.toDouble(actualRange.getDiff()) >= ComparableUtil.toDouble(minimalZoomConstrain)) &&
                (maximumZoomConstrain == null || ComparableUtil.toDouble(actualRange.getDiff()) <= ComparableUtil.toDouble(maximumZoomConstrain));
    }

    protected abstract void recreateCalculator();

    protected IVisibleRangeAnimator getVisibleRangeAnimator() {
        return visibleRangeAnimator;
    }

    protected void setVisibleRangeAnimator(@NonNull final IVisibleRangeAnimator value) {
        // A null animator throws through Guard.notNull; passing the current one again changes
        // nothing.
        Guard.notNull(value, "VisibleRangeAnimator should not be null.");

        if (visibleRangeAnimator == value) {
            return;
        }

        // The old animator is detached and the new one attached only while the axis is attached,
        // so the animator's attach state follows the axis.
        tryDetachFrom(this, visibleRangeAnimator);
        visibleRangeAnimator = value;
        tryAttachTo(this, visibleRangeAnimator);

        invalidateElement(true);
    }

    @Override
    public final IRange<Double> getGrowBy() {
        return growBy;
    }

    @Override
    public final void setGrowBy(final IRange<Double> value) {
        // Identity check: a different IRange object with the same values still replaces the field
        // and invalidates.
        if (growBy == value) {
            return;
        }

        growBy = value;

        invalidateElement(true);
    }

    @Override
    @Nullable
    public final Comparable getMinimalZoomConstrain() {
        return minimalZoomConstrain;
    }

    @Override
    public final void setMinimalZoomConstrain(@Nullable final Comparable value) {
        // Compared by reference, so an equal boxed value in a new object still goes through
        // Guard.as and invalidation.
        if (minimalZoomConstrain == value) {
            return;
        }

        // The stored value is what Guard.as returns for getZoomConstrainType(), Double unless a
        // subtype overrides it; it is read by isZoomConstrainSatisfied on later range changes.
        minimalZoomConstrain = Guard.as(value, getZoomConstrainType());
        invalidateElement(true);
    }

    @Override
    @Nullable
    public final Comparable getMaximumZoomConstrain() {
        return maximumZoomConstrain;
    }

    @Override
    public final void setMaximumZoomConstrain(@Nullable final Comparable value) {
        if (maximumZoomConstrain == value) {
            return;
        }

        maximumZoomConstrain = Guard.as(value, getZoomConstrainType());
        invalidateElement(true);
    }

    @Override
    public final IRange<T> getVisibleRangeLimit() {
        return visibleRangeLimit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setVisibleRangeLimit(IRange value) {
        // Setting the same limit object again keeps the existing observer and does not clip again.
        if (visibleRangeLimit == value) {
            return;
        }

        // The old limit is unobserved first so its later changes no longer clip this axis.
        if (visibleRangeLimit != null) {
            visibleRangeLimit.removeRangeChangeObserver(visibleRangeLimitObserver);
        }

        // The new value is passed through Guard.as against the visible range type before it is
        // stored.
        final IRange rangeLimit = Guard.as(value, getVisibleRangeType());

        // A null limit removes the old one; a non-null limit clips the current visible range at
        // once, before any later change to the limit.
        visibleRangeLimit = rangeLimit;
        if (rangeLimit != null) {
            tryApplyVisibleRangeLimitTo(visibleRange);
        }

        if(visibleRangeLimit != null) {
            visibleRangeLimit.addRangeChangeObserver(visibleRangeLimitObserver);
        }
    }

    /**
     * Used for the visible range by the limit setter, the mode setter and the limit observer, and
     * available to subtypes for other ranges.
     */
    protected final void tryApplyVisibleRangeLimitTo(final IRange<T> range) {
        Guard.notNull(range, "range");

        // Clipping needs both a limit and a mode: a null limit or null mode leaves the range
        // untouched.
        if (visibleRangeLimit != null && visibleRangeLimitMode != null) {
            range.clipTo(visibleRangeLimit, visibleRangeLimitMode);
        }
    }

    @Override
    public final RangeClipMode getVisibleRangeLimitMode() {
        return visibleRangeLimitMode;
    }

    @Override
    public final void setVisibleRangeLimitMode(RangeClipMode value) {
        // Same mode does nothing; a new mode is applied to the current visible range at once.
        if (visibleRangeLimitMode == value) {
            return;
        }

        visibleRangeLimitMode = value;
        tryApplyVisibleRangeLimitTo(visibleRange);
    }

    @Override
    public final Comparable getMinorDelta() {
        return minorDeltaProperty.getValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setMinorDelta(final Comparable value) {
        // The value must be an instance of the axis value type; the Guard message names the
        // expected type by its simple name.
        final Class<T> type = getType();
        minorDeltaProperty.setStrongValue(Guard.instanceOf(value, type, String.format("Expected an instance of the %s type as Minor Delta.", type.getSimpleName())));
    }

    @Override
    public final Comparable getMajorDelta() {
        return majorDeltaProperty.getValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setMajorDelta(final Comparable value) {
        final Class<T> type = getType();
        majorDeltaProperty.setStrongValue(Guard.instanceOf(value, type, String.format("Expected an instance of the %s type as Major Delta.", type.getSimpleName())));
    }

    @Override
    public final boolean getAutoTicks() {
        return autoTicksProperty.getValue();
    }

    @Override
    public final void setAutoTicks(boolean value) {
        autoTicksProperty.setStrongValue(value);
    }

    @Override
    public final int getMaxAutoTicks() {
        return maxAutoTicksProperty.getValue();
    }

    @Override
    public final void setMaxAutoTicks(int value) {
        maxAutoTicksProperty.setStrongValue(value);
    }

    @Override
    public final int getMinorsPerMajor() {
        return minorsPerMajorProperty.getValue();
    }

    @Override
    public final void setMinorsPerMajor(int value) {
        minorsPerMajorProperty.setStrongValue(value);
    }

    @Override
    public final boolean getFlipCoordinates() {
        return flipCoordinatesProperty.getValue();
    }

    @Override
    public final void setFlipCoordinates(boolean value) {
        flipCoordinatesProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawMajorTicks() {
        return drawMajorTicksProperty.getValue();
    }

    @Override
    public final void setDrawMajorTicks(boolean value) {
        drawMajorTicksProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawMajorGridLines() {
        return drawMajorGridLinesProperty.getValue();
    }

    @Override
    public final void setDrawMajorGridLines(boolean value) {
        drawMajorGridLinesProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawMajorBands() {
        return drawMajorBandsProperty.getValue();
    }

    @Override
    public final void setDrawMajorBands(boolean value) {
        drawMajorBandsProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawMinorTicks() {
        return drawMinorTicksProperty.getValue();
    }

    @Override
    public final void setDrawMinorTicks(boolean value) {
        drawMinorTicksProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawMinorGridLines() {
        return drawMinorGridLinesProperty.getValue();
    }

    @Override
    public final void setDrawMinorGridLines(boolean value) {
        drawMinorGridLinesProperty.setStrongValue(value);
    }

    @Override
    public final boolean getDrawLabels() {
        return drawLabelsProperty.getValue();
    }

    @Override
    public final void setDrawLabels(boolean value) {
        drawLabelsProperty.setStrongValue(value);
    }

    @Override
    public final void setAxisTitle(String value) {
        axisTitleProperty.setStrongValue(value);
    }

    @Override
    public final String getAxisTitle() {
        return axisTitleProperty.getValue();
    }

    @Override
    public final AutoRange getAutoRange() {
        return autoRangeProperty.getValue();
    }

    @Override
    public final void setAutoRange(AutoRange value) {
        autoRangeProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getMajorGridLineStyle() {
        return majorGridLineStyleProperty.getValue();
    }

    @Override
    public final void setMajorGridLineStyle(PenStyle value) {
        majorGridLineStyleProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getMinorGridLineStyle() {
        return minorGridLineStyleProperty.getValue();
    }

    @Override
    public final void setMinorGridLineStyle(PenStyle value) {
        minorGridLineStyleProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getMajorTickLineStyle() {
        return majorTickLineStyleProperty.getValue();
    }

    @Override
    public final void setMajorTickLineStyle(PenStyle value) {
        majorTickLineStyleProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getMinorTickLineStyle() {
        return minorTickLineStyleProperty.getValue();
    }

    @Override
    public final void setMinorTickLineStyle(PenStyle value) {
        minorTickLineStyleProperty.setStrongValue(value);
    }

    @Override
    public final void setMajorTickLineLength(float value) {
        majorTickLineLengthProperty.setStrongValue(value);
    }

    @Override
    public final float getMajorTickLineLength() {
        return majorTickLineLengthProperty.getValue();
    }

    @Override
    public final void setMinorTickLineLength(float value) {
        minorTickLineLengthProperty.setStrongValue(value);
    }

    @Override
    public final float getMinorTickLineLength() {
        return minorTickLineLengthProperty.getValue();
    }

    @NonNull
    @Override
    public final ITickProvider getTickProvider() {
        return tickProvider;
    }

    @Override
    public final void setTickProvider(@NonNull ITickProvider value) {
        // Same pattern for all three providers: reject null, skip if unchanged, detach the old
        // one, attach the new one, then invalidate with coordinate recalculation.
        Guard.notNull(value, "TickProvider should be not null");

        if (tickProvider == value) {
            return;
        }

        tryDetachFrom(this, tickProvider);
        tickProvider = value;
        tryAttachTo(this, tickProvider);

        invalidateElement(true);
    }

    @Override
    @NonNull
    public final ITickCoordinatesProvider getTickCoordinatesProvider() {
        return tickCoordinatesProvider;
    }

    @Override
    public final void setTickCoordinatesProvider(@NonNull ITickCoordinatesProvider value) {
        Guard.notNull(value, "TickCoordinatesProvider should be not null");

        if (tickCoordinatesProvider == value) {
            return;
        }

        tryDetachFrom(this, tickCoordinatesProvider);
        tickCoordinatesProvider = value;
        tryAttachTo(this, tickCoordinatesProvider);

        invalidateElement(true);
    }

    @Override
    @NonNull
    public final ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    @Override
    public final void setLabelProvider(@NonNull ILabelProvider value) {
        Guard.notNull(value, "LabelProvider should be not null");

        if (labelProvider == value) {
            return;
        }

        tryDetachFrom(this, labelProvider);
        labelProvider = value;
        tryAttachTo(this, labelProvider);

        invalidateElement(true);
    }

    @Override
    public final String getCursorTextFormatting() {
        return cursorTextFormattingProperty.getValue();
    }

    @Override
    public final void setCursorTextFormatting(String value) {
        cursorTextFormattingProperty.setStrongValue(value);
    }

    @Override
    public final String getTextFormatting() {
        return textFormattingProperty.getValue();
    }

    @Override
    public final void setTextFormatting(String value) {
        textFormattingProperty.setStrongValue(value);
    }

    @Override
    public final FontStyle getTitleStyle() {
        return titleStyleProperty.getValue();
    }

    @Override
    public final void setTitleStyle(FontStyle value) {
        titleStyleProperty.setStrongValue(value);
    }

    @Override
    public final FontStyle getTickLabelStyle() {
        return tickLabelStyleProperty.getValue();
    }

    @Override
    public final void setTickLabelStyle(FontStyle value) {
        tickLabelStyleProperty.setStrongValue(value);
    }

    @Override
    public final BrushStyle getAxisBandsStyle() {
        return axisBandsStyleProperty.getValue();
    }

    @Override
    public final void setAxisBandsStyle(BrushStyle value) {
        axisBandsStyleProperty.setStrongValue(value);
    }

    /**
     * The no-argument form from the interface always recomputes coordinates.
     */
    @Override
    public final void invalidateElement() {
        invalidateElement(true);
    }

    /**
     * true recomputes coordinates before redrawing; false, used for grid lines and bands, only
     * redraws.
     */
    public abstract void invalidateElement(boolean calculateCoordinates);

    @Override
    public final boolean getIsSuspended() {
        // The suspended state is kept by UpdateSuspender, not by a field of this class.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // The suspender argument is ignored; resuming always triggers a full invalidation with
        // coordinate recalculation.
        invalidateElement();
    }

    @Override
    public void decrementSuspend() {
    }

    /**
     * Checks if visible range is equal to the default range.
     *
     * @return {@code true} if and only if both VisibleRange and VisibleRangeBuffer are equal to
     * {@link #defaultNonZeroRange}.
     */
    @Override
    public final boolean hasDefaultVisibleRange() {
        // Both must match, so after any accepted change away from the default this stays false
        // even if the current range is set back to the default values, until a second change puts
        // the buffer back too.
        return defaultNonZeroRange.equals(visibleRangeBuffer) && defaultNonZeroRange.equals(visibleRange);
    }

    @Override
    public final boolean hasValidVisibleRange() {
        // An invalid range is logged before false is returned, so callers need not log it
        // themselves.
        final boolean valid = isValidVisibleRange(visibleRange);

        if (!valid) {
            IxveVioDebugLogger.instance().writeLine("Axis", "%s is not valid VisibleRange", Objects.toString(visibleRange));
        }

        return valid;
    }

    // IMPORTANT: visible range should not have a concrete type so it should be additionally checked.
    protected boolean isValidVisibleRange(IRange range) {
        // A range must also be non-zero to be visible; a defined 5..5 range passes isValidRange
        // but fails here.
        return isValidRange(range) && !range.getIsZero();
    }

    @Override
    public boolean isValidRange(IRange range) {
        // The instance check runs first, so a range of the wrong class is rejected before any of
        // its own methods are called.
        return getVisibleRangeType().isInstance(range) && range.getIsDefined() && range.getIsMinMaxValid();
    }

    protected abstract Class<T> getType();

    /**
     * Gets the type of values that can be used as {@link IAxis#setMinimalZoomConstrain(Comparable) minimal} or
     * {@link IAxis#setMaximumZoomConstrain(Comparable) maximum} zoom constrain.
     *
     * @return type of the values that can be used as {@link IAxis#setMinimalZoomConstrain(Comparable) minimal} or
     * {@link IAxis#setMaximumZoomConstrain(Comparable) maximum} zoom constrain.
     */
    protected Class<? extends Comparable> getZoomConstrainType() {
        // Zoom constraints default to Double; a subtype with another value type can override this
        // to accept that type.
        return Double.class;
    }

    @Override
    public final IRange<T> getDefaultNonZeroRange() {
        // this range is never modified by AxisCore
        return defaultNonZeroRange;
    }

    @Override
    public void animateVisibleRangeTo(final IRange newRange, final long duration) {
        // A zero duration writes the new min and max as doubles into the existing visible range
        // object, keeping its identity and its observer.
        if (duration == 0) {
            // Animation not required. Setup new range directly
            visibleRange.setMinMaxDouble(newRange.getMinAsDouble(), newRange.getMaxAsDouble());
        } else {
            // Starts range animation sequence
            visibleRangeAnimator.cancelAnimation();
            visibleRangeAnimator.animate(newRange, duration);
        }
    }

    @Override
    public void setDataRangeChangeListener(final DataRangeChangeListener value) {
        dataRangeChangeListener = value;
    }

    @Override
    public void setVisibleRangeChangeListener(final VisibleRangeChangeListener value) {
        visibleRangeChangeListener = value;
    }

    @Override
    public void onDataRangeChanged() {
        // With no listener set the notification is dropped; setting a new listener replaces the
        // old one.
        if (dataRangeChangeListener != null) {
            dataRangeChangeListener.onDataRangeChanged(this);
        }
    }

    @Override
    public Comparable getDataValue(float coordinate) {
        // NaN is returned when there is no current calculator, e.g. before one has been created.
        Double returnValue = Double.NaN;
        ICoordinateCalculator calculator = getCurrentCoordinateCalculator();

        if (calculator != null) {
            returnValue = calculator.getDataValue(coordinate);
        }

        return returnValue;
    }

    @Override
    public float getCoordinate(Comparable dataValue) {
        // NaN likewise signals no calculator; otherwise the data value is converted to double
        // before mapping to a pixel coordinate.
        float returnValue = Float.NaN;
        ICoordinateCalculator calculator = getCurrentCoordinateCalculator();

        if (calculator != null) {
            returnValue = calculator.getCoordinate(ComparableUtil.toDouble(dataValue));
        }

        return returnValue;
    }

    /**
     * The owner check comes before the object check, and obj attaches only if it is not already
     * attached, so repeated calls never attach it twice.
     */
    protected static <T extends IAxisCore> void tryAttachTo(T owner, @NonNull IAttachable obj) {
        if (owner.isAttached() && !obj.isAttached()) {
            obj.attachTo(owner.getServices());
        }
    }

    /**
     * Detaches obj only while both the owner and obj are attached; otherwise it does nothing.
     */
    protected static <T extends IAxisCore> void tryDetachFrom(T owner, @NonNull IAttachable obj) {
        if (owner.isAttached() && obj.isAttached()) {
            obj.detach();
        }
    }

    /**
     * Uses Credentials.isLicenseValid and writes the result into the axis's licenseValid field.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object obj) {
            // Any object other than an AxisCore is ignored.
            if (obj instanceof AxisCore) {
                ((AxisCore) obj).licenseValid = isLicenseValid();
            }
        }
    }

    /**
     * One overload per SmartProperty kind; each calls invalidateElement(true) whatever the old and
     * new values.
     */
    protected final class InvalidateElementCallback implements SmartProperty.IPropertyChangeListener,
            SmartPropertyBoolean.IPropertyChangeListener,
            SmartPropertyDouble.IPropertyChangeListener,
            SmartPropertyFloat.IPropertyChangeListener,
            SmartPropertyInteger.IPropertyChangeListener {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(double oldValue, double newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            invalidateElement(true);
        }
    }

    /**
     * Covers only object and boolean properties, the kinds used for grid lines, bands and band
     * style, and never recomputes coordinates.
     */
    protected final class RedrawElementCallback implements SmartProperty.IPropertyChangeListener,
            SmartPropertyBoolean.IPropertyChangeListener {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            invalidateElement(false);
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            invalidateElement(false);
        }
    }
}
