package com.ixvevio.charting.utility;

/**
 * Published by a chart surface through its event aggregator when its size changes.
 */
public class ResizedMessage {
    private final Object sender;
    private final int width;
    private final int height;
    private final int oldWidth;
    private final int oldHeight;

    public ResizedMessage(Object sender, int width, int height, int oldWidth, int oldHeight) {
        this.sender = sender;
        this.width = width;
        this.height = height;
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;
    }

    /**
     * The object that was resized, normally the chart surface.
     */
    public final Object getSender() {
        return sender;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getOldWidth() {
        return oldWidth;
    }

    public final int getOldHeight() {
        return oldHeight;
    }

    @Override
    public String toString() {
        return "ResizedMessage{" + oldWidth + "x" + oldHeight + " -> " + width + "x" + height + "}";
    }
}
