package com.ixvevio.drawing.common;

/**
 * What a gradient brush spans when it fills several shapes.
 */
public enum TextureMappingMode {
    /** Each shape gets the whole gradient. */
    PerPrimitive,
    /** The gradient spans the whole viewport and each shape shows its part of it. */
    PerScreen
}
