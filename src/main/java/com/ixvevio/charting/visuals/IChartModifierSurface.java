package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IHitTestable;

/**
 * The layer of a chart surface that covers the chart center and receives the motion events for
 * chart modifiers.
 */
public interface IChartModifierSurface extends ILayoutable, IHitTestable {
}
