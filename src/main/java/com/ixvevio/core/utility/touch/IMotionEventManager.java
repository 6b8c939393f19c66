package com.ixvevio.core.utility.touch;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.IIxveVioSurface;

/**
 * Hands the touch and generic motion events of a surface to the modifiers subscribed on it.
 */
public interface IMotionEventManager {

    void subscribe(IIxveVioSurface surface, IChartModifier modifier);

    void unsubscribe(IChartModifier modifier);
}
