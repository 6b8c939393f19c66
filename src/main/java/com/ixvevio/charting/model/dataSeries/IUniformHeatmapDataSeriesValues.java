package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.numerics.math.IMath;

/**
 * Read access to a uniform heatmap: an xSize by ySize grid of Z values, whose cell (x, y) lies at
 * X = startX + x * stepX and Y = startY + y * stepY.
 */
public interface IUniformHeatmapDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> {
    int getXSize();

    int getYSize();

    /**
     * The Z values, row by row (index = y * xSize + x).
     */
    ISciList<TZ> getZValues();

    TX getStartX();

    TX getStepX();

    TY getStartY();

    TY getStepY();

    IMath<TX> getXMath();

    IMath<TY> getYMath();
}
