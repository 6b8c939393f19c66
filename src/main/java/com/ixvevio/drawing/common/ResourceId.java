package com.ixvevio.drawing.common;

/**
 * The key of a resource stored in an {@link IAssetManager2D}. Every instance is a key of its own.
 */
public final class ResourceId {

    public ResourceId() {
    }
}
