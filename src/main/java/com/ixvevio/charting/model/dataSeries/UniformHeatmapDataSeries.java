/*
 * Heatmap series holding a fixed xSize by ySize grid of Z values on a uniform X/Y lattice. X and Y
 * are not stored per cell: a cell's coordinate is start plus index times step, so changing a start
 * or step moves the whole grid and raises a change notification. The Z values live in one flat
 * buffer of xSize*ySize entries in row-major order, one row of xSize cells per Y index. Each Z
 * write takes the write lock, writes, notifies and then unlocks. FIFO and clear are rejected, and
 * visible index ranges come from inverting the lattice formula against an axis's min and max.
 */
package com.ixvevio.charting.model.dataSeries;

import android.support.annotation.NonNull;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;

public class UniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends DataSeries<TX, TY> implements IUniformHeatmapDataSeries<TX, TY, TZ> {

    private TX startX;
    private TX stepX;
    private TY startY;
    private TY stepY;
    protected final Class<TZ> zType;
    protected final IMath<TZ> zMath;
    protected final int xSize;
    protected final int ySize;
    protected final int count;

    /**
     * Flat row-major storage; the cell (x, y) sits at y * xSize + x, as computed by getZIndex.
     */
    private final ISciList<TZ> zValues;

    public UniformHeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, int xSize, int ySize) {
        super(xType, yType);

        startX = xMath.getZeroValue();
        stepX = xMath.inc(startX);
        startY = yMath.getZeroValue();
        stepY = yMath.inc(startY);

        this.zType = zType;
        this.zMath = GenericMathFactory.create(zType);

        this.xSize = xSize;
        this.ySize = ySize;
        // count is fixed for the life of the series, and getCount returns it no matter how many Z
        // values have been written.
        this.count = this.xSize * this.ySize;

        this.zValues = FifoBufferFactory.create(zType, count);
        // The buffer is sized to full length at once, so set and setRange can address any cell
        // without appending first. The buffer's capacity equals count.
        this.zValues.setSize(count);
    }

    @Override
    public final int getXSize() {
        return xSize;
    }

    @Override
    public final int getYSize() {
        return ySize;
    }

    @Override
    public final DataSeriesType getDataSeriesType() {
        return DataSeriesType.Heatmap;
    }

    @Override
    public final int getCount() {
        return count;
    }

    /**
     * The grid size is fixed at construction, so FIFO capacity can neither be read nor set.
     */
    @Override
    public final Integer getFifoCapacity() {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final void setFifoCapacity(Integer value) {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final ISciList<TZ> getZValues() {
        return zValues;
    }

    @Override
    public final void setStartX(@NonNull TX value) {
        // A value that compares equal returns early, so no change notification is raised. The same
        // pattern holds for every start and step setter.
        if (xMath.compare(startX, value) == 0) {
            return;
        }

        this.startX = value;

        onDataSeriesChanged(1);
    }

    @Override
    public final TX getStartX() {
        return startX;
    }

    @Override
    public final void setStepX(@NonNull TX value) {
        if (xMath.compare(stepX, value) == 0) {
            return;
        }

        // The step must be positive because it scales getXValueAt and divides in getIndicesXRange.
        // The guard runs after the equality check, so re-setting the current step passes silently.
        Guard.isTrue(xMath.compare(value, xMath.getZeroValue()) > 0, "StepX should be greater than 0");

        this.stepX = value;

        onDataSeriesChanged(1);
    }

    @Override
    public final TX getStepX() {
        return stepX;
    }

    @Override
    public final void setStartY(@NonNull TY value) {
        if (yMath.compare(startY, value) == 0) {
            return;
        }

        this.startY = value;

        onDataSeriesChanged(1);
    }

    @Override
    public final TY getStartY() {
        return startY;
    }

    @Override
    public final void setStepY(@NonNull TY value) {
        if (yMath.compare(stepY, value) == 0) {
            return;
        }

        Guard.isTrue(yMath.compare(value, yMath.getZeroValue()) > 0, "StepY should be greater than 0");

        this.stepY = value;

        onDataSeriesChanged(1);
    }

    @Override
    public TY getStepY() {
        return stepY;
    }

    @Override
    protected void updateXRange(IRange<TX> xRangeToUpdate) {
        // The range runs to the value at index xSize, one step past the last cell index xSize - 1,
        // so it covers the far edge of the last cell. For example, start 0, step 2 and xSize 5
        // give the range [0, 10].
        xRangeToUpdate.setMinMax(startX, getXValueAt(xSize));
    }

    @Override
    protected void updateYRange(IRange<TY> yRangeToUpdate) {
        // Same construction as the X range; for example, start 1, step 0.5 and ySize 4 give [1,
        // 3].
        yRangeToUpdate.setMinMax(startY, getYValueAt(ySize));
    }

    /**
     * The heatmap Y extent does not depend on the visible X window, so both overloads return a new
     * range spanning the full Y range.
     */
    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean isCategoryAxis) {
        final IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }

    @Override
    public IRange<TY> getWindowedYRange(ICoordinateCalculator<TX> xCoordCalc, boolean isCategoryAxis) {
        final IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }

    /**
     * Maps the axis window back to cell indices and widens it with floor and ceil, so partly
     * visible cells are included. Example: start 0, step 2, axis 3..9 and xSize 4 give floor(1.5)
     * = 1 and ceil(4.5) = 5, clamped to [1, 3]. An axis that lies wholly past the grid, such as
     * 20..30, yields min 10 above max 3.
     */
    @Override
    public void getIndicesXRange(IndexRange range, ICoordinateCalculator<TX> xCoordCalc) {
        final double startX = this.xMath.toDouble(this.startX);
        final double stepX = this.xMath.toDouble(this.stepX);

        final double min = xCoordCalc.getMinAsDouble();
        final double max = xCoordCalc.getMaxAsDouble();

        final int startIndex = (int) Math.floor((min - startX)/stepX);
        final int endIndex = (int) Math.ceil((max - startX)/stepX);

        final int minIdx = java.lang.Math.max(0, startIndex);
        final int maxIdx = java.lang.Math.min(xSize - 1, endIndex);

        range.setMinMax(minIdx, maxIdx);
    }

    /**
     * Same inversion as getIndicesXRange, using the Y start, step, ySize and the Y axis window.
     */
    @Override
    public void getIndicesYRange(IndexRange range, ICoordinateCalculator<TY> yCoordCalc) {
        final double startY = this.yMath.toDouble(this.startY);
        final double stepY = this.yMath.toDouble(this.stepY);

        final double min = yCoordCalc.getMinAsDouble();
        final double max = yCoordCalc.getMaxAsDouble();

        final int startIndex = (int) Math.floor((min - startY)/stepY);
        final int endIndex = (int) Math.ceil((max - startY)/stepY);

        final int minIdx = java.lang.Math.max(0, startIndex);
        final int maxIdx = java.lang.Math.min(ySize - 1, endIndex);

        range.setMinMax(minIdx, maxIdx);
    }

    @Override
    public void clear(boolean clearColumnsData) {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    /**
     * The write and the notification both happen under the write lock, which is released in
     * finally even if set throws, for example on an out-of-range index.
     */
    @Override
    public void updateZAt(int xIndex, int yIndex, TZ value) {
        lock.writeLock();

        try {
            final int idx = getZIndex(xIndex, yIndex);
            zValues.set(idx, value);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Writes from flat index 0, so the input must be row-major: all cells of row y = 0, then row y
     * = 1, and so on. The List and array overloads follow the same layout.
     */
    @Override
    public void updateZValues(IValues<TZ> zValues) {
        lock.writeLock();

        try {
            this.zValues.setRange(0, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateZValues(List<TZ> zValues) {
        lock.writeLock();

        try {
            this.zValues.setRange(0, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateZValues(TZ[] zValues) {
        lock.writeLock();

        try {
            this.zValues.setRange(0, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Writing starts at the cell's flat index and continues in flat order, so a run longer than
     * xSize - xIndex wraps into the next Y row. For example, xSize 4 and cell (2, 1) give index 6,
     * and three values fill (2,1), (3,1) and (0,2).
     */
    @Override
    public void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> zValues) {
        lock.writeLock();

        try {
            final int idx = getZIndex(xIndex, yIndex);
            this.zValues.setRange(idx, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, List<TZ> zValues) {
        lock.writeLock();

        try {
            final int idx = getZIndex(xIndex, yIndex);
            this.zValues.setRange(idx, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, TZ[] zValues) {
        lock.writeLock();

        try {
            final int idx = getZIndex(xIndex, yIndex);
            this.zValues.setRange(idx, zValues);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Computes start + step * index; for example, start 10, step 0.5 and index 4 give 12.
     */
    @Override
    public TX getXValueAt(int xIndex) {
        TX mul = xMath.mult(stepX, xIndex);
        return xMath.add(startX, mul);
    }

    @Override
    public TY getYValueAt(int yIndex) {
        TY mul = yMath.mult(stepY, yIndex);
        return yMath.add(startY, mul);
    }

    @Override
    public TZ getZValueAt(int xIndex, int yIndex) {
        final int zIdx = getZIndex(xIndex, yIndex);
        return zValues.get(zIdx);
    }

    /**
     * Inverse of getZIndex: with xSize 4, zIndex 9 gives x = 9 % 4 = 1 here and y = 9 / 4 = 2 in
     * getYIndex.
     */
    @Override
    public final int getXIndex(int zIndex) {
        return zIndex % xSize;
    }

    @Override
    public final int getYIndex(int zIndex) {
        return zIndex / xSize;
    }

    /**
     * Row-major: getZIndex(1, 2) with xSize 4 gives 2 * 4 + 1 = 9.
     */
    @Override
    public final int getZIndex(int xIndex, int yIndex) {
        return  yIndex * xSize + xIndex;
    }

    /**
     * The lattice has a fixed positive step, so the data is always evenly spaced and ascending.
     */
    @Override
    public final boolean isDataEvenlySpaced() {
        return true;
    }

    @Override
    public final boolean isDataSortedAscending() {
        return true;
    }

    @Override
    public final boolean isFifo() {
        return false;
    }
}
