package com.ixvevio.drawing.utility;

import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.ResourceId;

/**
 * Typed look-ups of resources stored in an {@link IAssetManager2D}.
 */
public final class AssetManagerUtil {

    private AssetManagerUtil() {
    }

    /**
     * The resource stored under the id if it is of the type, else null.
     */
    public static <T> T tryGetResource(IAssetManager2D assetManager, ResourceId resourceId, Class<T> type) {
        return Guard.as(assetManager.getResource(resourceId), type);
    }

    /**
     * The texture stored under the id if it is of the type and has the size, else null (the caller
     * then makes a new one and stores it under the id, which disposes the old one).
     */
    public static <T> T tryGetTextureWithSize(IAssetManager2D assetManager, ResourceId resourceId, int width, int height, Class<T> type) {
        final Object resource = assetManager.getResource(resourceId);
        if (type.isInstance(resource) && resource instanceof ITexture2D) {
            final ITexture2D texture = (ITexture2D) resource;
            if (texture.getWidth() == width && texture.getHeight() == height) {
                return type.cast(resource);
            }
        }
        return null;
    }
}
