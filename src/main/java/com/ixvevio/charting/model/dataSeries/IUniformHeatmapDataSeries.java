package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

import java.util.List;

/**
 * A data series holding a uniform heatmap grid of Z values.
 */
public interface IUniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends IDataSeries<TX, TY>, IUniformHeatmapDataSeriesValues<TX, TY, TZ> {

    void setStartX(TX startX);

    void setStepX(TX stepX);

    void setStartY(TY startY);

    void setStepY(TY stepY);

    TX getXValueAt(int xIndex);

    TY getYValueAt(int yIndex);

    TZ getZValueAt(int xIndex, int yIndex);

    /**
     * The x index of the cell at a position of the Z list.
     */
    int getXIndex(int zIndex);

    /**
     * The y index of the cell at a position of the Z list.
     */
    int getYIndex(int zIndex);

    /**
     * The position in the Z list of cell (xIndex, yIndex).
     */
    int getZIndex(int xIndex, int yIndex);

    void updateZAt(int xIndex, int yIndex, TZ value);

    /**
     * Replaces all Z values.
     */
    void updateZValues(IValues<TZ> zValues);

    void updateZValues(List<TZ> zValues);

    void updateZValues(TZ[] zValues);

    /**
     * Replaces the Z values starting at cell (xIndex, yIndex).
     */
    void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> zValues);

    void updateRangeZAt(int xIndex, int yIndex, List<TZ> zValues);

    void updateRangeZAt(int xIndex, int yIndex, TZ[] zValues);
}
