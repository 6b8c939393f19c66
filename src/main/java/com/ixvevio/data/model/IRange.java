package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.IMath;

/**
 * A mutable range of values from min to max. Every change is reported to the observers with the
 * old and new ends. Ranges are equal when they are of the same class and have equal ends.
 * A range may hold min &gt; max (an empty data set gives such a range); getIsMinMaxValid() tells.
 */
public interface IRange<T extends Comparable<T>> {

    T getMin();

    T getMax();

    void setMin(T min);

    void setMax(T max);

    void setMinMax(T min, T max);

    double getMinAsDouble();

    double getMaxAsDouble();

    void setMinMaxDouble(double min, double max);

    /** max - min. */
    T getDiff();

    /** Defined and min equals max. */
    boolean getIsZero();

    /** Both ends hold usable values (not null, NaN or infinite). */
    boolean getIsDefined();

    /** Defined and min &lt;= max. */
    boolean getIsMinMaxValid();

    /**
     * Moves the ends chosen by the mode into the limit. A range that ends up with min &gt; max
     * (it lay wholly outside the limit) takes the limit's ends.
     */
    void clipTo(IRange<T> limit, RangeClipMode clipMode);

    /**
     * Grows this range to take in the other one; an undefined range takes the other's ends.
     */
    void union(IRange<T> other);

    void addRangeChangeObserver(IRangeChangeObserver<T> observer);

    void removeRangeChangeObserver(IRangeChangeObserver<T> observer);

    IMath<T> getMath();
}
