/*
 * Holds the two ends of a typed range and sends every change through setMinMax, which works out
 * which ends differ, stores them and then calls each observer. Arithmetic and ordering go through
 * an IMath made for the value type. Each subclass supplies newInstance, used by copy, and may
 * narrow isDefinedValue to mark values such as NaN or negative indices as unusable.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The common implementation of the typed ranges. Observers hear a change after it is made, with
 * a tag of {@link #MIN_CHANGED}, {@link #MAX_CHANGED} or both; a set that changes nothing is not
 * reported.
 */
public abstract class RangeBase<T extends Comparable<T>> implements IRange<T> {

    /**
     * Bit flags for the observer tag: a change of both ends gives MIN_CHANGED | MAX_CHANGED, which
     * is 3.
     */
    public static final int MIN_CHANGED = 1;
    public static final int MAX_CHANGED = 2;

    private final IMath<T> math;
    /**
     * Copy-on-write, so an observer may add or remove observers while it is being called; that
     * loop keeps going over the list as it stood when it began.
     */
    private final List<IRangeChangeObserver<T>> observers = new CopyOnWriteArrayList<>();

    private T min;
    private T max;

    protected RangeBase(Class<T> type, T min, T max) {
        this.math = GenericMathFactory.create(type);
        this.min = min;
        this.max = max;
    }

    /**
     * A new range of the same class with the given ends and no observers.
     */
    protected abstract RangeBase<T> newInstance(T min, T max);

    /**
     * Whether a single end value is usable; null never is.
     */
    protected boolean isDefinedValue(T value) {
        // Without an override every non-null value counts, as in IntegerRange, LongRange and
        // ShortRange.
        return true;
    }

    @Override
    public final IMath<T> getMath() {
        return math;
    }

    @Override
    public final T getMin() {
        return min;
    }

    @Override
    public final T getMax() {
        return max;
    }

    @Override
    public final void setMin(T min) {
        // The parameter hides the field, so the call passes the new min with the current max.
        setMinMax(min, max);
    }

    @Override
    public final void setMax(T max) {
        setMinMax(min, max);
    }

    @Override
    public final void setMinMax(T newMin, T newMax) {
        final T oldMin = min;
        final T oldMax = max;

        int tag = 0;
        // Objects.equals treats two nulls as equal, so setting a null end to null again is not a
        // change.
        if (!Objects.equals(oldMin, newMin)) tag |= MIN_CHANGED;
        if (!Objects.equals(oldMax, newMax)) tag |= MAX_CHANGED;
        if (tag == 0) return;

        // Both fields are written before any observer runs, so an observer that reads getMin or
        // getMax sees the new ends.
        min = newMin;
        max = newMax;

        for (IRangeChangeObserver<T> observer : observers) {
            observer.onRangeChanged(oldMin, oldMax, newMin, newMax, tag);
        }
    }

    @Override
    public final double getMinAsDouble() {
        // A missing end reads as NaN, not as an exception.
        return min != null ? math.toDouble(min) : Double.NaN;
    }

    @Override
    public final double getMaxAsDouble() {
        return max != null ? math.toDouble(max) : Double.NaN;
    }

    @Override
    public final void setMinMaxDouble(double min, double max) {
        setMinMax(math.fromDouble(min), math.fromDouble(max));
    }

    @Override
    public final T getDiff() {
        if (min == null || max == null) return null;
        return math.subtract(max, min);
    }

    @Override
    public final boolean getIsDefined() {
        return min != null && max != null && isDefinedValue(min) && isDefinedValue(max);
    }

    @Override
    public final boolean getIsMinMaxValid() {
        // An undefined range is never valid, even when both ends are null.
        return getIsDefined() && math.compare(min, max) <= 0;
    }

    @Override
    public final boolean getIsZero() {
        return getIsDefined() && math.compare(min, max) == 0;
    }

    @Override
    public final void clipTo(IRange<T> limit, RangeClipMode clipMode) {
        Guard.notNull(limit, "limit");
        // A null mode or an undefined range on either side leaves this range as it is and reports
        // nothing.
        if (clipMode == null || !limit.getIsDefined() || !getIsDefined()) return;

        T newMin = min;
        T newMax = max;
        // Example: range (2, 10) with limit (0, 5) and MinMax gives newMin max(2, 0) = 2 and
        // newMax min(10, 5) = 5, so the result is (2, 5).
        if (clipMode == RangeClipMode.MinMax || clipMode == RangeClipMode.Min) {
            newMin = math.max(newMin, limit.getMin());
        }
        if (clipMode == RangeClipMode.MinMax || clipMode == RangeClipMode.Max) {
            newMax = math.min(newMax, limit.getMax());
        }

        // Example: range (7, 10) with limit (0, 5) gives (7, 5); min is now above max, so the
        // range takes the limit's ends, (0, 5).
        if (math.compare(newMin, newMax) > 0) {
            newMin = limit.getMin();
            newMax = limit.getMax();
        }
        setMinMax(newMin, newMax);
    }

    @Override
    public final void union(IRange<T> other) {
        Guard.notNull(other, "other");
        if (!other.getIsDefined()) return;

        if (!getIsDefined()) {
            setMinMax(other.getMin(), other.getMax());
        } else {
            // Example: (2, 5) united with (4, 9) gives (min(2, 4), max(5, 9)) = (2, 9).
            setMinMax(math.min(min, other.getMin()), math.max(max, other.getMax()));
        }
    }

    @Override
    public final void addRangeChangeObserver(IRangeChangeObserver<T> observer) {
        Guard.notNull(observer, "observer");
        // Adding an observer that is already there does nothing, so it is never called twice for
        // one change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public final void removeRangeChangeObserver(IRangeChangeObserver<T> observer) {
        observers.remove(observer);
    }

    /**
     * Called by RangeFactory.clone; the new instance starts with no observers.
     */
    final RangeBase<T> copy() {
        return newInstance(min, max);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so an IntegerRange(1, 2) never equals an
        // IndexRange(1, 2), although both hold Integers.
        if (o == null || getClass() != o.getClass()) return false;

        final RangeBase<?> other = (RangeBase<?>) o;
        // Only the ends count; observers and math play no part.
        return Objects.equals(min, other.min) && Objects.equals(max, other.max);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(min) + Objects.hashCode(max);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{Min=" + min + ", Max=" + max + '}';
    }
}
