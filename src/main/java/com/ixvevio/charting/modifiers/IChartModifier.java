package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurfaceChangeListener;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * A behaviour added to a chart surface that reacts to touches (zoom, pan, legend ...). It is
 * attached to the surface's services and hears the surface's change notifications.
 */
public interface IChartModifier extends IIxveVioSurfaceChangeListener, IAttachable, IThemeable {
    boolean getIsEnabled();

    void setIsEnabled(boolean isEnabled);

    /**
     * Whether the modifier also gets motion events that an earlier modifier already handled.
     */
    boolean getReceiveHandledEvents();

    /**
     * A tag to find the modifier by, for example in a modifier group.
     */
    String getEventsGroupTag();

    /**
     * The element whose coordinates the motion events are given in.
     */
    IHitTestable getEventsSource();

    void onTouch(ModifierTouchEventArgs args);

    void onGenericMotion(ModifierTouchEventArgs args);
}
