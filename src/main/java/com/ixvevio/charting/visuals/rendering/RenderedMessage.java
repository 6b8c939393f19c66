package com.ixvevio.charting.visuals.rendering;

/**
 * Published by a chart surface through its event aggregator after each completed render pass.
 */
public class RenderedMessage {
    private final Object sender;
    private final long renderDurationMillis;

    public RenderedMessage(Object sender, long renderDurationMillis) {
        this.sender = sender;
        this.renderDurationMillis = renderDurationMillis;
    }

    /**
     * The object that rendered, normally the chart surface.
     */
    public final Object getSender() {
        return sender;
    }

    /**
     * How long the render pass took, in milliseconds.
     */
    public final long getRenderDurationMillis() {
        return renderDurationMillis;
    }
}
