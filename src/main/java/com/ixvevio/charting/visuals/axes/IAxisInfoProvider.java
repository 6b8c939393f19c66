package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;

/**
 * Supplies the information about an axis that cursors and tooltips show. Attached to the axis's
 * services.
 */
public interface IAxisInfoProvider extends IAttachable {
}
