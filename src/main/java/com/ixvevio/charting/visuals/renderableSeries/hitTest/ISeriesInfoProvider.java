package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Supplies the information legends and tooltips show about its series. Attached to the services of
 * its series.
 */
public interface ISeriesInfoProvider extends IAttachable {
    SeriesInfo getSeriesInfo();
}
