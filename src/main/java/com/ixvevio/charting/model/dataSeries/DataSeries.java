package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of all data series: the value types with their maths, the lock that guards the values and
 * the observers told about changes. Subclasses hold the columns and compute the X and Y ranges.
 */
public abstract class DataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {

    /**
     * Change type passed to the observers when values were added or changed.
     */
    public static final int DATA_CHANGED = 1;

    /**
     * Change type passed to the observers when the series was cleared.
     */
    public static final int DATA_CLEARED = 2;

    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final IMath<TX> xMath;
    protected final IMath<TY> yMath;
    protected final IReadWriteLock lock = new ReadWriteLock();

    private final List<IDataSeriesObserver> observers = new CopyOnWriteArrayList<>();

    protected DataSeries(Class<TX> xType, Class<TY> yType) {
        Guard.notNull(xType, "xType");
        Guard.notNull(yType, "yType");

        this.xType = xType;
        this.yType = yType;
        this.xMath = GenericMathFactory.create(xType);
        this.yMath = GenericMathFactory.create(yType);
    }

    public final Class<TX> getXType() {
        return xType;
    }

    public final Class<TY> getYType() {
        return yType;
    }

    public final IMath<TX> getXMath() {
        return xMath;
    }

    public final IMath<TY> getYMath() {
        return yMath;
    }

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public boolean getHasValues() {
        return getCount() > 0;
    }

    /**
     * A new range object on every call, so callers may widen it in place.
     */
    @Override
    public final IRange<TX> getXRange() {
        final IRange<TX> range = RangeFactory.newRange(xType, xMath.getMaxValue(), xMath.getMinValue());
        lock.readLock();
        try {
            updateXRange(range);
        } finally {
            lock.readUnlock();
        }
        return range;
    }

    /**
     * The range of all Y values; a new range object on every call.
     */
    public final IRange<TY> getYRange() {
        final IRange<TY> range = RangeFactory.newRange(yType, yMath.getMaxValue(), yMath.getMinValue());
        lock.readLock();
        try {
            updateYRange(range);
        } finally {
            lock.readUnlock();
        }
        return range;
    }

    /**
     * Writes the lowest and highest X value into the range.
     */
    protected abstract void updateXRange(IRange<TX> xRangeToUpdate);

    /**
     * Writes the lowest and highest Y value into the range.
     */
    protected abstract void updateYRange(IRange<TY> yRangeToUpdate);

    @Override
    public final void addObserver(IDataSeriesObserver observer) {
        Guard.notNull(observer, "observer");
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public final void removeObserver(IDataSeriesObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells every observer, in the order they were added, that the values changed.
     *
     * @param changeType {@link #DATA_CHANGED} or {@link #DATA_CLEARED}
     */
    protected void onDataSeriesChanged(int changeType) {
        for (IDataSeriesObserver observer : observers) {
            observer.onDataSeriesChanged(this, changeType);
        }
    }
}
