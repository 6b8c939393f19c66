package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Picks the points of a series that are worth drawing.
 */
public interface IPointResampler {

    /**
     * Picks from the points pointRange.min..pointRange.max (both included, clamped to the columns)
     * the ones to draw on a viewport viewportWidth pixels wide that shows X from xVisibleMin to
     * xVisibleMax. The outputs are resized and hold, per picked point in X order, its index and its
     * X and Y as doubles. A point whose Y is NaN is always kept, so gaps stay gaps.
     */
    void execute(ResamplingMode mode,
                 IndexRange pointRange,
                 int viewportWidth,
                 boolean isDataSortedAscending,
                 ISciList<?> xValues,
                 ISciList<?> yValues,
                 double xVisibleMin,
                 double xVisibleMax,
                 IntegerValues outIndices,
                 DoubleValues outXValues,
                 DoubleValues outYValues);
}
